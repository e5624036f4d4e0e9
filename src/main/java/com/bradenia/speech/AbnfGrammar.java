/*
 * Builds the text of an ABNF voice grammar by taking a fixed base grammar and appending rule
 * definitions made from caller-supplied name lists. The lists are set through the constructor or
 * the setters and are read only when getGrammar runs. getGrammar starts from the base text each
 * time and appends the device, scene and defence rules, which the base rules refer to but do not
 * define.
 */
package com.bradenia.speech;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AbnfGrammar {
    /**
     * Base grammar: each command group accepts both verb-first and object-first phrasings, and its
     * semantic tags put the operation name in out.ope and the matched name text in out.dev.
     */
    private final String grammar = "#ABNF 1.0 UTF-8;\n" +
            "language zh-CN;\n" +
            "mode voice;\n" +
            "\n" +
            "root $main;\n" +
            "$main =  $SceneActions |$OnOffActions |$AskAction |$DefenceOnOff;\n" +
            "$SceneActions=$scenepad |$sceneda;\n" +
            "$scenepad=[$pre] [$sceneAction{out.ope=rules.sceneAction.ope}] $scene{out.dev=meta.scene.text;} [情景模式];\n" +
            "$sceneda=$scene{out.dev=meta.scene.text} [情景模式] [$sceneAction{out.ope=rules.sceneAction.ope}];\n" +
            "$sceneAction=(执行|启用|启动){out.ope=\"sceneAction\";};\n" +
            "$pre = 我要|我想|我想要|请|帮我;" +
            "$switchAction=$switchActionOn{out.ope=\"switchActionOn\";} | $switchActionOff{out.ope=\"switchActionOff\";};\n" +
            "$pad=[$pre] $switchAction{out.ope=rules.switchAction.ope} $des{out.dev=meta.des.text};\n" +
            "$da=[把] $des{out.dev=meta.des.text} $switchAction{out.ope=rules.switchAction.ope};\n" +
            "$OnOffActions= $pad |$da;\n" +
            "$switchActionOn = 打开|开;\n" +
            "$switchActionOff=关闭|关;\n" +
            "$AskAction=[我] (有哪些房间{out.ope=\"askRoom\";}|有什么设备{out.ope=\"askDevices\";} |有哪些设备{out.ope=\"askDevices\";} | 有哪些情景模式{out.ope=\"askScenes\";} | 有哪些安防联动{out.ope=\"askDefences\";} |有哪些防区{out.ope=\"askDefences\";});\n" +
            "$defenceAction=$defenceActionOn{out.ope=\"defenceActionOn\";} | $defenceActionOff{out.ope=\"defenceActionOff\";};\n" +
            "$defenceActionOff=撤防;\n" +
            "$defenceActionOn = 布防;\n" +
            "$DefenceOnOff=$preDefence | $afterDefence;\n" +
            "$preDefence=[$pre]  $defenceAction{out.ope=rules.defenceAction.ope} $defence{out.dev=meta.defence.text};\n" +
            "$afterDefence=[把] $defence{out.dev=meta.defence.text} $defenceAction{out.ope=rules.defenceAction.ope};\n";

    /**
     * Name lists that become grammar alternatives; they stay null until set, and null or empty
     * lists fall back to a default entry when appended.
     */
    private List<String> deviceList;
    private List<String> roomList;
    private List<String> sceneList;
    private List<String> defenceList;

    public AbnfGrammar() {
    }

    /**
     * Arguments come in the order devices, scenes, defences, rooms, which is not the field order,
     * so callers must pass them positionally in this order.
     */
    public AbnfGrammar(List<String> devices, List<String> scenes, List<String> defenses, List<String> rooms) {
        setDeviceList(devices);
        setSceneList(scenes);
        setDefenceList(defenses);
        setRoomList(rooms);
    }

    /**
     * Joins the list into one rule, for example ["lamp", "fan"] gives "\n$des = lamp|fan;". A null
     * or empty list is swapped for a one-entry default list so the rule is never empty; only the
     * local parameter changes, not the field. Entries go in as-is, so an entry must not contain |
     * or ;.
     */
    private String appendDevices(List deviceList, String origin) {
        String res = origin;
        if (deviceList == null || deviceList.size() <= 0) {
            deviceList = new ArrayList<>(1);
            deviceList.add("默认设备");
        }
        // The leading newline starts the rule on its own line after the previous text.
        res += "\n$des = ";
        for (int i = 0; i < deviceList.size(); i++) {
            // The last entry ends the rule with ";", and every earlier entry is followed by the
            // "|" separator.
            if (i == deviceList.size() - 1) {
                res += deviceList.get(i) + ";";
            } else {
                res += deviceList.get(i) + "|";
            }
        }
        return res;
    }

    /**
     * Same joining as appendDevices, producing the $scene rule with its own default entry.
     */
    private String appendScenes(List sceneList, String origin) {
        String res = origin;
        if (sceneList == null || sceneList.size() <= 0) {
            sceneList = new ArrayList<>(1);
            sceneList.add("默认情景模式");
        }

        res += "\n$scene = ";
        for (int i = 0; i < sceneList.size(); i++) {
            if (i == sceneList.size() - 1) {
                res += sceneList.get(i) + ";";
            } else {
                res += sceneList.get(i) + "|";
            }
        }
        return res;
    }

    /**
     * Same joining as appendDevices, producing the $defence rule with its own default entry.
     */
    private String appendDefences(List defences, String origin) {
        String res = origin;
        if (defences == null || defences.size() <= 0) {
            defences = new ArrayList<>(1);
            defences.add("默认防区");
        }

        res += "\n$defence = ";
        for (int i = 0; i < defences.size(); i++) {
            if (i == defences.size() - 1) {
                res += defences.get(i) + ";";
            } else {
                res += defences.get(i) + "|";
            }
        }
        return res;
    }

    /**
     * Same joining as appendDevices, producing a $room rule with its own default entry.
     */
    private String appendRooms(List rooms, String origin) {
        String res = origin;
        if (rooms == null || rooms.size() <= 0) {
            rooms = new ArrayList<>(1);
            rooms.add("默认房间");
        }
        res += "\n$room = ";
        for (int i = 0; i < rooms.size(); i++) {
            if (i == rooms.size() - 1) {
                res += rooms.get(i) + ";";
            } else {
                res += rooms.get(i) + "|";
            }
        }
        return res;
    }

    public void setDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    public void setSceneList(List<String> sceneList) {
        this.sceneList = sceneList;
    }

    public void setRoomList(List<String> roomList) {
        this.roomList = roomList;
    }

    public void setDefenceList(List<String> defenceList) {
        this.defenceList = defenceList;
    }

    /**
     * Each call rebuilds from the unchanged base string, so repeated calls do not pile up rules.
     * The result contains $des, $scene and $defence definitions in that order, and the full text
     * is logged at error level.
     */
    public String getGrammar() {//将查询结果信息添加到语法中
        String res = grammar;
        res = appendDevices(deviceList, res);
        res = appendScenes(sceneList, res);
        res = appendDefences(defenceList, res);
        Log.e("GRAMMAR", res);
        return res;
    }
}
