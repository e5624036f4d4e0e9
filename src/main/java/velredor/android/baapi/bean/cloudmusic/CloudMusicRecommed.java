package velredor.android.baapi.bean.cloudmusic;

import velredor.android.baapi.bean.media.Music;

import java.util.List;

/**
 * The cloud's recommendations: songs and albums.
 */
public class CloudMusicRecommed {
    public List<Music> songs;
    public List<SearchAlbum> albums;
}
