/*
 * A plain pair of string key and value with getters and setters; nothing is checked, so either
 * field may be null.
 */
package unnamed;

/**
 * One string extra that ActivityLauncher.launch puts on the intent under its key.
 */
public class ExtraParam {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
