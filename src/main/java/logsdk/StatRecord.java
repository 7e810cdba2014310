package logsdk;

/**
 * One row of StatDatabase: a batch of stats as JSON and when it was stored.
 */
public class StatRecord {

    private long id;
    private String json;
    private Long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
