/*
 * A plain holder of public fields set by the constructor; icon is a drawable resource id, given to
 * setImageResource.
 */
package unnamed;

/**
 * One tile of a menu grid: the id the screen dispatches on, its icon and its title.
 */
public class MenuItem2 {
    public int id;
    public int icon;
    public String title;

    public MenuItem2(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
