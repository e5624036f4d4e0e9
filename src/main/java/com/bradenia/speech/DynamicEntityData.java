package com.bradenia.speech;

/**
 * One dynamic entity to upload: the resource it fills, the id it is kept under, and its data, one
 * JSON line a name.
 */
public class DynamicEntityData {
    public final String resName;
    public final String idName;
    public final String idValue;
    public final String syncData;

    public DynamicEntityData(String resName, String idName, String idValue, String syncData) {
        this.resName = resName;
        this.idName = idName;
        this.idValue = idValue;
        this.syncData = syncData;
    }
}
