/*
 * Defines the command words of this API as string constants, grouped under Chinese headings for
 * notifications, cloud music, device and audio settings, list management, theme and intercom
 * modes, news and stories, scenes, timers, favorites and FM radio. The class has only public
 * static final String fields and no methods, so other code reads the values directly. Many values
 * are prefixes of others, and the same word is spelled with different capitals in different
 * values, so telling values apart needs an exact, case-sensitive comparison of the whole string.
 */
package velredor.android.baapi;

/**
 * Every field is a compile-time constant, so Java copies its text into each class that reads it.
 * When a value is changed, each class that uses it must be rebuilt too, or it keeps matching the
 * old text.
 */
public class CMD {
    /**
     * Unlike every other value here, this one starts with a lowercase letter and sits above the
     * grouped headings instead of inside one; a comparison against "RequestCmd" with a capital R
     * would not match it.
     */
    public static final String REQUEST_CMD = "requestCmd";

    // 事件通知命令字
    public static final String NOTIFY_DEV_STAT = "NotifyDevStat"; //设备状态变化
    /**
     * Every value in this notification block starts with "Notify" and no constant outside the
     * block does, so that prefix alone sets these apart from the request words. The rest often
     * repeats a request stem, as "NotifyDevInfo" shares "DevInfo" with "GetDevInfo" and
     * "SetDevInfo".
     */
    public static final String NOTIFY_DEV_INFO = "NotifyDevInfo"; //服务器主动广播设备信息
    public static final String NOTIFY_SYSTEM_START = "NotifySystemStart"; //服务器重启时主动广播
    public static final String NOTIFY_SYSTEM_START_UPDATE = "NotifySystemStartUpdate"; //服务器开始执行升级时主动广播
    /**
     * "NotifyVolume" has the stem "Volume" that also appears in "SetVolume", "GetVolume",
     * "AddVolume" and "SubVolume" further down, while "NotifyMusicVolumeEq" shares its stem with
     * "SetMusicVolumeEq" and "GetMusicVolumeEq" instead.
     */
    public static final String NOTIFY_VOLUME = "NotifyVolume"; //音量改变请求
    public static final String NOTIFY_PLAYING_INFO = "NotifyPlayingInfo"; //播放曲目改变
    public static final String NOTIFY_PLAY_STAT = "NotifyPlayStat"; //音乐播放状态
    public static final String NOTIFY_PLAY_MODE = "NotifyPlayMode"; //播放模式
    public static final String NOTIFY_PLAY_TIME = "NotifyPlayTime"; //音乐播放时间通知
    public static final String NOTIFY_MUTE = "NotifyMute"; //音频输出关闭
    public static final String NOTIFY_FM_STAT = "NotifyFmStat"; //FM状态改变
    public static final String NOTIFY_PARTY_STAT = "NotifyPartyStat"; //主题模式改变了
    public static final String NOTIFY_MUSIC_VOLUME_EQ = "NotifyMusicVolumeEq"; //背景音音量均衡
    public static final String NOTIFY_ADD_PARTY = "NotifyAddParty"; //增加了一个主题模式
    public static final String NOTIFY_DEL_PARTY = "NotifyDelParty";                             //删除一个主题模式
    /**
     * The value spells "ReName" with a capital N, as does "NotifyReNameTalk", while
     * "NotifyRenameFavoritePlayList" and the request words "RenameTalk" and "RenameScene" use
     * "Rename"; matching is case-sensitive, so each must be used exactly as written.
     */
    public static final String NOTIFY_RE_NAME_PARTY = "NotifyReNameParty";             //主题模式被重命名
    public static final String NOTIFY_DOWNLOAD_MUSIC_FINISHED = "NotifyDownloadMusicFinished";             //下载任务完成
    public static final String NOTIFY_TALK_STAT = "NotifyTalkStat";             //对讲任务进度
    /**
     * "NotifyAddTalk" is a prefix of "NotifyAddTalkRoom", and "NotifyDelTalk" is a prefix of
     * "NotifyDelTalkRoom", so only a whole-string match keeps the mode events apart from the room
     * events.
     */
    public static final String NOTIFY_ADD_TALK = "NotifyAddTalk"; //增加了一个对讲模式
    public static final String NOTIFY_DEL_TALK = "NotifyDelTalk";                             //删除一个对讲模式
    public static final String NOTIFY_RE_NAME_TALK = "NotifyReNameTalk";             //对讲模式被重命名
    public static final String NOTIFY_ADD_TALK_ROOM = "NotifyAddTalkRoom";                                 //增加了一个对讲房间
    public static final String NOTIFY_DEL_TALK_ROOM = "NotifyDelTalkRoom";                                 //删除一个对讲房间
    /**
     * Differs from "NotifyTalkStat" only by the letters "ing" after "Talk"; neither is a prefix of
     * the other, so an exact match separates them.
     */
    public static final String NOTIFY_TALKING_STAT = "NotifyTalkingStat";                                 //对讲状态通知
    public static final String NOTIFY_PLAYING_MEDIA_DURATION = "NotifyPlayingMediaDuration";             //获取当前媒体的总播放长度
    public static final String NOTIFY_ADD_FAVORITE_PLAY_LIST = "NotifyAddFavoritePlayList";              //增加歌单
    public static final String NOTIFY_DEL_FAVORITE_PLAY_LIST = "NotifyDelFavoritePlayList";              //删除歌单
    public static final String NOTIFY_RENAME_FAVORITE_PLAY_LIST = "NotifyRenameFavoritePlayList";        //重命名歌单
    public static final String NOTIFY_ADD_FAVORITE_MEDIA = "NotifyAddFavoriteMedia";                    //收藏集添加了新的曲目
    public static final String NOTIFY_DEL_FAVORITE_MEDIA = "NotifyDelFavoriteMedia";                    //收藏集删除了某些曲目
    public static final String NOTIFY_PHONE_MUTE_CONFIG = "NotifyPhoneMuteConfig";                        //其他客户端修改了电话静音模式
    /**
     * "NotifyPhoneMute" is a prefix of "NotifyPhoneMuteConfig", so a startsWith test for the
     * phone-mute word would also catch the config word; "NotifyMute" is not a prefix of either.
     */
    public static final String NOTIFY_PHONE_MUTE = "NotifyPhoneMute";                                    //电话静音通知
    public static final String NOTIFY_CHECK_SYSTEM_UPDATE = "NotifyCheckSystemUpdate";                //检测到了新的版本信息
    /**
     * Only adding a timer has a Notify word in this class; "ModifyTimer" and "DelTimer" further
     * down have no Notify counterpart.
     */
    public static final String NOTIFY_ADD_TIMER = "NotifyAddTimer";                                    //增加定时

    //请求云端音乐
    public static final String DOWNLOAD_MUSIC_LIST = "DownloadMusicList";                      //请求下载音乐
    public static final String GET_SYSTEM_USB_STAT = "GetSystemUsbStat";                                //请求获取系统中USB连接情况
    /**
     * "PlayCloudMusic" is a prefix of "PlayCloudMusicList" on the next line, so a startsWith check
     * on the single-track word would also match the list word.
     */
    public static final String PLAY_CLOUD_MUSIC = "PlayCloudMusic";                            //请求云端指定音乐
    public static final String PLAY_CLOUD_MUSIC_LIST = "PlayCloudMusicList";                    //请求以一个歌单开始播放
    public static final String PLAY_CLOUD_RADIO = "PlayCloudRadio";                            //请求云端指定电台
    public static final String PLAY_CLOUD_NEWS = "PlayCloudNews";                            //请求云端指定新闻
    public static final String PLAY_CLOUD_STORY = "PlayCloudStory";                            //请求云端指定故事
    public static final String SEARCH_HOST = "SearchHost";                            //获取热搜词
    public static final String SEARCH_SONG = "SearchSong";                            //搜索音乐
    /**
     * The value is written "SearchPreView" with a capital V, so matching should use this constant
     * rather than a retyped string.
     */
    public static final String SEARCH_PREVIEW = "SearchPreView";                            //搜索框提示
    public static final String SEARCH_LYRIC = "SearchLyric";                            //查询歌词的信息
    public static final String GET_LAST_PLAY_LIST = "GetLastPlayList";                            //获取还原播放的歌单信息
    /**
     * "GetSinger" is a prefix of "GetSingerSong", "GetSingerAlbum" and "GetSingerInfo", and
     * "GetDiss" is a prefix of "GetDissSong", "GetDissCategory" and "GetDissInfo", so these
     * families need exact comparison.
     */
    public static final String GET_SINGER = "GetSinger";                            //获取歌手分类
    public static final String GET_SINGER_SONG = "GetSingerSong";                            //获取歌手的所有歌曲
    public static final String GET_SINGER_ALBUM = "GetSingerAlbum";                            //获取歌手的所有专辑
    public static final String GET_ALBUM_SONG = "GetAlbumSong";                            //获取专辑的歌曲
    public static final String GET_RECOMMEND = "GetRecommend";                            //获取推荐内容
    public static final String GET_DISS_SONG = "GetDissSong";                            //获取歌单的歌曲
    public static final String RESTART_SYSTEM = "RestartSystem";                            //重启设备
    public static final String GET_CLOUD_LICENSE = "GetCloudLicense";                            //查询是否是付费用户
    public static final String SET_CLOUD_LICENSE = "SetCloudLicense";                            //设置是否是付费用户
    /**
     * "GetAlbum" is a prefix of both "GetAlbumSong" and "GetAlbumSetFavoriteList", which sit in
     * different groups.
     */
    public static final String GET_ALBUM = "GetAlbum";                            //获取专辑的推荐内容
    public static final String GET_DISS_CATEGORY = "GetDissCategory";                            //获取歌单推荐列表
    public static final String GET_DISS = "GetDiss";                            //获取歌单推荐内容
    public static final String GET_DISS_INFO = "GetDissInfo";                            //获取歌单的基本信息
    /**
     * "GetTopList" is a prefix of "GetTopListSong" on the next line.
     */
    public static final String GET_TOP_LIST = "GetTopList";                            //获取排行榜
    public static final String GET_TOP_LIST_SONG = "GetTopListSong";                            //获取排行榜歌曲
    public static final String GET_SINGER_INFO = "GetSingerInfo";                            //获取歌手图片
    /**
     * "GetCategory" is a prefix of "GetCategoryAlbum", "GetCategorySong" and "GetCategoryDiss",
     * and "GetRadio" is a prefix of "GetRadioSong".
     */
    public static final String GET_CATEGORY = "GetCategory";                            //获取广播电台分类
    public static final String GET_RADIO = "GetRadio";                            //获取广播电台的推荐内容
    public static final String GET_RADIO_SONG = "GetRadioSong";                            //获取广播电台的专辑内容
    public static final String GET_NEW_SONG = "GetNewSong";                            //获取指定专辑的新歌首发
    public static final String GET_CATEGORY_ALBUM = "GetCategoryAlbum";                            //获取指定类型的推荐专辑
    public static final String GET_CATEGORY_SONG = "GetCategorySong";                            //获取指定类型的推荐歌曲
    public static final String GET_CATEGORY_DISS = "GetCategoryDiss";                            //获取指定类别的歌单
    public static final String SEARCH_ALBUM = "SearchAlbum";                            //搜索专辑
    public static final String GET_SERVER_BAR_CODE = "GetServerBarCode";                            //获取服务器条形码图像
    public static final String SET_SERVER_BAR_CODE = "SetServerBarCode";                            //设置服务器条形码图像
    public static final String GET_SERVER_GUID = "GetServerGuid";                            //获取服务器唯一guid号
    public static final String SET_SERVER_GUID = "SetServerGuid";                            //设置服务器唯一guid号

    //请求音乐命令字
    public static final String GET_DEV_INFO = "GetDevInfo";                                //获取设备完整信息
    public static final String SET_DEV_INFO = "SetDevInfo";                                //设置设备名称
    public static final String GET_DEV_STAT = "GetDevStat";                                //获取设备状态
    public static final String SET_DEV_STAT = "SetDevStat";                                //设置设备状态
    /**
     * Carries the same Chinese note as "SetDevStat" on the line above, but the two values differ:
     * "All" sits in the middle, so neither is a prefix of the other.
     */
    public static final String SET_ALL_DEV_STAT = "SetAllDevStat";                            //设置设备状态
    public static final String SET_VOLUME = "SetVolume";                                //设置音频输出音量
    public static final String GET_VOLUME = "GetVolume";                                //获取音频输出音量
    public static final String GET_EQ = "GetEq";                                    //获取音频输出均衡
    public static final String SET_EQ = "SetEq";                                    //设置音频输出均衡
    public static final String SET_TREBLE = "SetTreble";                                //设置音频输出高音
    public static final String GET_TREBLE = "GetTreble";                                //获取音频输出高音
    public static final String SET_BASS = "SetBass";                                //设置音频输出低音
    public static final String GET_BASS = "GetBass";                                //获取音频输出低音
    public static final String SET_MUTE = "SetMute";                                //设置音频输出关闭
    public static final String GET_MUTE = "GetMute";                                //获取音频输出关闭
    public static final String ADD_VOLUME = "AddVolume";                                //增大音量
    public static final String SUB_VOLUME = "SubVolume";                                //音量减小
    public static final String SET_SYS_TIME = "SetSysTime";                            //设置系统时间
    public static final String GET_SYS_TIME = "GetSysTime";                            //获取系统时间
    public static final String SET_SYS_DATE = "SetSysDate";                            //设置系统日期
    public static final String GET_SYS_DATE = "GetSysDate";                            //获取系统日期
    public static final String SET_PLAY_TIME = "SetPlayTime";                            //设置媒体播放时间
    /**
     * The matching read word, "GetSystemServerName", is declared in the list-management group
     * below rather than next to this one.
     */
    public static final String SET_SYSTEM_SERVER_NAME = "SetSystemServerName";             //服务器广播名称

    //列表管理
    public static final String SEARCH_LOCAL_MUSIC = "SearchLocalMusic";                                //获取本地设备上某个位置存储的文件列表
    public static final String PLAY_LOCAL_MUSIC = "PlayLocalMusic";                                //开始播放某个列表中的某首曲目
    public static final String SWITCH_TO_FM = "SwitchToFm";                                //切换至FM播放
    public static final String SWITCH_TO_AUX = "SwitchToAux";                                //切换至AUX输入
    public static final String GET_LOCAL_FM_FREQ = "GetLocalFmFreq";                            //获取已经存储的所有频点
    /**
     * The delete and rename words for stored frequencies, "DelLocalFmFreq" and
     * "RenameLocalFmFreq", are declared in the local FM group near the end of the class.
     */
    public static final String ADD_LOCAL_FM_FREQ = "AddLocalFmFreq";                            //可以新建某个频点
    public static final String MOVE_LOCAL_DISK_FILE = "MoveLocalDiskFile";                        //复制文件在本地磁盘
    public static final String MK_LOCAL_DISK_DIR = "MkLocalDiskDir";                            //增加本地磁盘的目录文件夹
    public static final String MOVE_LOCAL_DISK_DIR = "MoveLocalDiskDir";                        //复制文件夹
    public static final String RM_LOCAL_DISK_FILE = "RmLocalDiskFile";                            //删除文件
    public static final String RM_LOCAL_DISK_DIR = "RmLocalDiskDir";                            //删除目录
    public static final String GET_LOCAL_DIRECTORY = "GetLocalDirectory";                        //获取给定路径下的所有目录列表与文件列表
    /**
     * "GetPlayMode", "GetPlayStat", "GetPlayingInfo" and "GetPlayTime" share their stems with
     * "NotifyPlayMode", "NotifyPlayStat", "NotifyPlayingInfo" and "NotifyPlayTime"; "GetPlayTime"
     * also pairs with "SetPlayTime".
     */
    public static final String GET_PLAY_MODE = "GetPlayMode";                                   //获取当前播放模式
    public static final String SET_PLAY_MODE = "SetPlayMode";                                   //设置当前播放模式
    public static final String GET_PLAY_STAT = "GetPlayStat";                                   //获取播放状态
    public static final String GET_PLAYING_INFO = "GetPlayingInfo";                             //获取当前播放曲目信息
    public static final String GET_CURRENT_PLAY_LIST = "GetCurrentPlayList";                    //获取当前播放列表信息
    public static final String PLAY_CURRENT_PLAY_LIST = "PlayCurrentPlayList";                  //播放当前歌单
    public static final String GET_PLAY_TIME = "GetPlayTime";                                   //获取当前播放进度
    public static final String GET_NET_STAT = "GetNetStat";                                    //获取服务器网络状态
    public static final String GET_DOWNLOAD_PATH_LIST = "GetDownloadPathList";                //获取当前所有下载路径
    public static final String ADD_DOWNLOAD_PATH = "AddDownloadPath";                    //增加一个下载路径
    public static final String DEL_DOWNLOAD_PATH = "DelDownloadPath";                    //删除一个下载路径
    public static final String SET_DEFAULT_DOWNLOAD_PATH = "SetDefaultDownloadPath";    //设置默认下载路径
    public static final String GET_SYSTEM_SERVER_NAME = "GetSystemServerName";            //获取服务器广播名称
    /**
     * Its write counterpart, "SetServerIpInfo", is declared near the end of the class under its
     * own heading.
     */
    public static final String GET_SERVER_IP_INFO = "GetServerIpInfo";                    //获取服务器IP信息
    public static final String PLAY_NET_RADIO = "PlayNetRadio";                        //播放一个网络电台
    public static final String CLEAR_PLAY_MEDIA_LIST = "ClearPlayMediaList";            //清空播放列表
    public static final String DEL_MEDIA_FROM_PLAY_MEDIA_LIST = "DelMediaFromPlayMediaList";    //删除媒体列表中的一首
    /**
     * Differs from the single-track word on the line above only by "List" after "DelMedia";
     * neither value is a prefix of the other.
     */
    public static final String DEL_MEDIA_LIST_FROM_PLAY_MEDIA_LIST = "DelMediaListFromPlayMediaList"; //删除媒体列表中的一些曲目
    /**
     * Distinct from "SwitchToAux": "Client" comes before "Aux", so neither value is a prefix of
     * the other.
     */
    public static final String SWITCH_TO_CLIENT_AUX = "SwitchToClientAux";             //客户的AUX模式设置

    //系统设置命令字
    public static final String CLEAR_ALL_ROOM_SETTING = "ClearAllRoomSetting";  //清除所有房间设置
    public static final String CLOSE_FIRE_ALARM = "CloseFireAlarm";             //关闭消防报警

    //主题模式
    public static final String ADD_CONTROLLER_LIST = "AddControllerList";        // 增加一项
    /**
     * The add and delete words in this theme group use the stem "ControllerList", not the "Party"
     * stem of "NotifyAddParty" and "NotifyDelParty" above.
     */
    public static final String GET_CONTROLLER_LIST = "GetControllerList";        // 获取所有配置
    public static final String CHECK_CONTROLLER_LIST = "CheckControllerList";    // 查询配置操作
    public static final String DEL_CONTROLLER_LIST = "DelControllerList";        // 删除配置操作
    /**
     * "AddPartyRoomNotify" and "DelPartyRoomNotify" end with "Notify" instead of starting with it,
     * so a prefix test for "Notify" does not count them among the notification words.
     */
    public static final String ADD_PARTY_ROOM_NOTIFY = "AddPartyRoomNotify";     // 增加主题模式房间通知
    public static final String DEL_PARTY_ROOM_NOTIFY = "DelPartyRoomNotify";     // 删除主题模式房间通知
    public static final String GET_UNIQUE_PARTY_STAT = "GetUniquePartyStat";     // 获取独立主题模式状态
    public static final String SET_UNIQUE_PARTY_STAT = "SetUniquePartyStat";     // 设置独立主题模式状态

    //对讲模式
    public static final String GET_TALK_LIST = "GetTalkList";                       //获取所有对讲模式信息
    /**
     * "AddTalk" is a prefix of "AddTalkRoom", and "DelTalk" is a prefix of "DelTalkRoom", just as
     * with the matching Notify words.
     */
    public static final String ADD_TALK = "AddTalk";                                  //增加模式
    public static final String DEL_TALK = "DelTalk";                                  //删除模式
    public static final String RENAME_TALK = "RenameTalk";                          //重命名模式
    public static final String GET_TALK_ROOM_LIST = "GetTalkRoomList";              //获取所有对讲模式房间列表信息
    public static final String ADD_TALK_ROOM = "AddTalkRoom";                         //增加房间
    public static final String DEL_TALK_ROOM = "DelTalkRoom";                         //删除房间
    public static final String GET_TALK_STAT = "GetTalkStat";                       //获取对讲状态信息对讲模式
    public static final String SET_TALK_STAT = "SetTalkStat";                       //设置对讲状态信息
    public static final String SET_TALKING = "SetTalking";                        //设置对讲主动权
    public static final String RESEARCH_ROOM = "ResearchRoom";                       //重新查询房间
    public static final String EXECUTE_INNER_CHECK = "ExecuteInnerCheck";                       //广播自检


    //新闻与故事
    public static final String GET_NEWS = "GetNews";                                  //获取新闻
    /**
     * "GetNews" is a prefix of "GetNewsCategory" on the next line.
     */
    public static final String GET_NEWS_CATEGORY = "GetNewsCategory";                  //获取新闻分类列表
    public static final String SEARCH_NEWS = "SearchNews";                            //搜索指定词语新闻
    /**
     * These words spell "Storytelling" with a lowercase t, while the anchor and ranking words from
     * "GetStoryTellingAnchor" on use "StoryTelling", and "GetStorytellingPlaylist" writes
     * "Playlist" with a lowercase l. "GetStorytelling" is also a prefix of "GetStorytellingPush",
     * "GetStorytellingPlaylist" and "GetStorytellingCategory".
     */
    public static final String GET_STORYTELLING = "GetStorytelling";                   //获取故事列表
    public static final String GET_STORYTELLING_PUSH = "GetStorytellingPush";              //获取最新专辑
    public static final String SEARCH_STORYTELLING = "SearchStorytelling";               //搜索指定故事专辑
    public static final String GET_STORYTELLING_PLAYLIST = "GetStorytellingPlaylist";         //获取对应专辑下的所有故事
    public static final String GET_STORYTELLING_CATEGORY = "GetStorytellingCategory";         //获取故事分类列表
    /**
     * "GetStoryTellingAnchor" is a prefix of each of the five anchor words that follow, from
     * "GetStoryTellingAnchorAlbum" to "GetStoryTellingAnchorTrack".
     */
    public static final String GET_STORY_TELLING_ANCHOR = "GetStoryTellingAnchor";                       //获取主播列表
    public static final String GET_STORY_TELLING_ANCHOR_ALBUM = "GetStoryTellingAnchorAlbum";            //获取主播的专辑
    public static final String GET_STORY_TELLING_ANCHOR_BY_NORMAL = "GetStoryTellingAnchorByNormal";     //获取普通主播列表
    public static final String GET_STORY_TELLING_ANCHOR_CATEGORY = "GetStoryTellingAnchorCategory";      //获取主播分类列表
    public static final String GET_STORY_TELLING_ANCHOR_INFO = "GetStoryTellingAnchorInfo";              //获取主播信息
    public static final String GET_STORY_TELLING_ANCHOR_TRACK = "GetStoryTellingAnchorTrack";            //获取主播的节目
    /**
     * "GetStoryTellingRankingList" is likewise a prefix of the album, anchor and track ranking
     * words on the next three lines.
     */
    public static final String GET_STORY_TELLING_RANKING_LIST = "GetStoryTellingRankingList";            //获取故事排行榜
    public static final String GET_STORY_TELLING_RANKING_LIST_ALBUM = "GetStoryTellingRankingListAlbum";   //获取排行榜专辑
    public static final String GET_STORY_TELLING_RANKING_LIST_ANCHOR = "GetStoryTellingRankingListAnchor"; //获取排行榜主播
    public static final String GET_STORY_TELLING_RANKING_LIST_TRACK = "GetStoryTellingRankingListTrack";   //获取排行榜节目

    //儿童模式
    public static final String PLAY_CHILDREN = "PlayChildren";                         //儿童模式
    public static final String GET_ROOM_STAT_INFO = "GetRoomStatInfo";                  //获取房间状态信息

    //场景
    public static final String ADD_SCENE = "AddScene";                          // 增加一项
    public static final String DEL_SCENE = "DelScene";                          // 删除一项
    public static final String RENAME_SCENE = "RenameScene";                      // 重命名一项
    public static final String GET_SCENE_LIST = "GetSceneList";                   // 获取所有配置
    public static final String ADD_ACTION_LIST_TO_SCENE = "AddActionListToScene";        // 增加一个动作
    public static final String GET_SCENE_ACTION_LIST = "GetSceneActionList";            // 获取该场景的动作列表
    public static final String EXECUTE_SCENE = "ExecuteScene";                      // 执行一项场景
    /**
     * "StopExecuteScene" ends with the whole of "ExecuteScene", so an endsWith or contains test
     * would not tell them apart; "GetExecutingScene" does not contain it.
     */
    public static final String STOP_EXECUTE_SCENE = "StopExecuteScene";               // 停止执行场景
    public static final String GET_EXECUTING_SCENE = "GetExecutingScene";               // 获取正在执行的场景
    //定时器
    public static final String GET_DELAY_CLOSE_TIMER = "GetDelayCloseTimer";      //获取关闭定时器列表
    public static final String ADD_TIMER = "AddTimer";                      //增加定时
    public static final String MODIFY_TIMER = "ModifyTimer";                   //更改定时
    public static final String DEL_TIMER = "DelTimer";                      //删除定时
    public static final String GET_TIMER_LIST = "GetTimerList";             //获取定时器列表
    /**
     * The delay-close timer has only a read word and this modify word, separate from the
     * "AddTimer", "ModifyTimer", "DelTimer" and "GetTimerList" set above.
     */
    public static final String MODIFY_DELAY_CLOSE_TIMER = "ModifyDelayCloseTimer";      //更改关闭定时器
    //音乐与音量均衡
    public static final String SET_MUSIC_VOLUME_EQ = "SetMusicVolumeEq";
    public static final String GET_MUSIC_VOLUME_EQ = "GetMusicVolumeEq";
    //来电静音
    public static final String SET_PHONE_MUTE_CONFIG = "SetPhoneMuteConfig";
    /**
     * "SetPhoneMuteConfig" and "GetPhoneMuteConfig" share their stem with "NotifyPhoneMuteConfig",
     * not with "NotifyPhoneMute".
     */
    public static final String GET_PHONE_MUTE_CONFIG = "GetPhoneMuteConfig";
    //歌单
    public static final String ADD_FAVORITE_PLAY_LIST = "AddFavoritePlayList";               //添加歌单列表
    public static final String RENAME_FAVORITE_PLAY_LIST = "RenameFavoritePlayList";               //重命名歌单名
    public static final String DEL_FAVORITE_PLAY_LIST = "DelFavoritePlayList";                   //删除歌单
    public static final String GET_FAVORITE_PLAY_LIST = "GetFavoritePlayList";                   //获取歌单列表
    public static final String GET_FAVORITE_MEDIA = "GetFavoriteMedia";                      //获取收藏集所有曲目
    public static final String ADD_FAVORITE_MEDIA = "AddFavoriteMedia";                      //添加歌曲至收藏集
    public static final String DEL_FAVORITE_MEDIA = "DelFavoriteMedia";                   //从收藏集删除曲目
    public static final String PLAY_FAVORITE_MEDIA = "PlayFavoriteMedia";                   //启动该歌单播放
    public static final String CONTAIN_FAVORITE_MEDIA = "ContainFavoriteMedia";             //查询收藏集中是否存在该媒体
    //本地Fm
    public static final String DEL_LOCAL_FM_FREQ = "DelLocalFmFreq";                         //删除频点操作
    public static final String RENAME_LOCAL_FM_FREQ = "RenameLocalFmFreq";                       //重命名频点
    public static final String PLAY_LOCAL_FM = "PlayLocalFm";                                //播放本地频点
    //自动搜集电台
    public static final String AUTO_SEARCH_FM = "AutoSearchFm";                         //自动搜索电台
    //网络电台FM
    public static final String GET_NET_FM_BY_CODE = "GetNetFmByCode";                   //查询网络电台
    public static final String GET_PROVINCE_CODE_CATEGORY = "GetProvinceCodeCategory";          //查询可用行政区划
    public static final String GET_PROVINCE_CODE_BY_LAT_LNG = "GetProvinceCodeByLatLng";         //查询指定经纬度的行政区划
    public static final String GET_NET_FM_PLAY_LIST = "GetNetFmPlayList";                  //获取FM网络电台播放列表
    public static final String GET_NET_FM_PLAYING_INFO = "GetNetFmPlayingInfo";              //获取当前电台播放信息
    public static final String GET_NET_FM_CATEGORY = "GetNetFmCategory";                  //查询所有可用的电台发布者列表
    /**
     * Differs from "GetNetFmCategory" on the line above only by "By", and shares "GetNetFmBy" with
     * "GetNetFmByCode".
     */
    public static final String GET_NET_FM_BY_CATEGORY = "GetNetFmByCategory";               //查询特定发布者电台列表
    public static final String GET_NET_FM_TOP_LIST = "GetNetFmTopList";                   //查询top榜
    public static final String GET_NET_FM_NATIONAL = "GetNetFmNational";                  //查询全国电台列表
    public static final String GET_NET_FM_NETWORK = "GetNetFmNetwork";                   //查询电台网络来源列表
    public static final String PLAY_AFTER_CUR_FINISH = "PlayAfterCurFinish";                //播放介质添加至播放队列
    //设置音频输出通道
    public static final String SET_AUDIO_SOURCE = "SetAudioSource";
    // 历史播放记录
    public static final String GET_HISTORY_PLAY_LIST = "GetHistoryPlayList";
    /**
     * The constant name reads PLAYLIST as one word, but the value is "DelHistoryPlayList" with a
     * capital L, the same form as "GetHistoryPlayList".
     */
    public static final String DEL_HISTORY_PLAYLIST = "DelHistoryPlayList";
    //服务器IP信息
    public static final String SET_SERVER_IP_INFO = "SetServerIpInfo";
    //主机室间对讲
    public static final String GET_HOST_ROOM_LIST = "GetHostRoomList";
    //获取歌单收藏集合列表
    public static final String GET_ALBUM_SET_FAVORITE_LIST = "GetAlbumSetFavoriteList";
    //添加歌单收藏集合列表
    public static final String ADD_ALBUM_SET_FAVORITE_LIST = "AddAlbumSetFavoriteList";
    //删除歌单收藏集合
    public static final String DEL_ALBUM_SET_FAVORITE_LIST = "DelAlbumSetFavoriteList";
    //重命名
    public static final String RENAME_ALBUM_SET_FAVORITE = "RenameAlbumSetFavorite";
    //添加歌单到歌单集合中
    public static final String ADD_SET_TO_ALBUM_SET_FAVORITE = "AddSetToAlbumSetFavorite";
    //判断歌单是否在歌单集合中
    public static final String CONTAIN_FAVORITE_SET = "ContainFavoriteSet";
    //删除歌单集合中的歌单
    public static final String DEL_FAVORITE_SET = "DelFavoriteSet";
    //获取歌单集合信息
    public static final String GET_FAVORITE_SET = "GetFavoriteSet";
    //把音乐列表添加到播放列表
    public static final String ADD_TO_CLOUD_MUSIC_LIST = "AddToCloudMusicList";
    //播放发送过来的音乐列表
    public static final String PLAY_CMD = "PlayCmd";
}
