package data;

/**
 * One saved favourite: a clip's name and asset path, and its zero-based position in the list.
 */
public class FavoriteItem {
    private final String name;
    private final String path;
    /**
     * The position is decimal text. For example, index 4 is stored as "4".
     */
    private final String position;

    public FavoriteItem(String name, String path, String position) {
        this.name = name;
        this.path = path;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPosition() {
        return position;
    }

    // Name, path and position joined with no separator, as the screens compare it.
    public String getKey() {
        // Example: "a", "audio/a.mp3" and "4" give "aaudio/a.mp34".
        return name + path + position;
    }
}
