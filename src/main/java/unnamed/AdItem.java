/*
 * A plain holder of eight strings with matching getters and setters. None of them checks or
 * changes a value, so a field that is never set stays null.
 */
package unnamed;

/**
 * One app of the ad config's "arr_data_ads" list.
 */
public class AdItem {
    /**
     * Each field is public and also reachable through its accessor pair; both routes read and
     * write the same value.
     */
    public String id;
    public String title;
    public String description;
    public String logo;
    public String name;
    public String packageName;
    public String subtitle;
    public String other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
