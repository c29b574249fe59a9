package data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One map of the list: its title, the page that previews it and the zip archive that holds it.
 */
public class MapData {

    /**
     * Wrapped in an ArrayList so that entries can also be added or removed, not only set. The
     * order gives the list rows and the "position" extra.
     */
    public static final List<MapData> maps = new ArrayList<>(Arrays.asList(
            new MapData("Rainbow Parkour", "https://example.com/maps/rainbow-parkour.html", "https://example.com/maps/rainbow-parkour.zip"),
            new MapData("Rainbow Castle", "https://example.com/maps/rainbow-castle.html", "https://example.com/maps/rainbow-castle.zip"),
            new MapData("Rainbow Island", "https://example.com/maps/rainbow-island.html", "https://example.com/maps/rainbow-island.zip")));

    public String title, previewUrl, downloadUrl;

    public MapData(String title, String previewUrl, String downloadUrl) {
        this.title = title;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
    }
}
