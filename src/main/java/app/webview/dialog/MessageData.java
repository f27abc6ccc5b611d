package app.webview.dialog;

/**
 * Fields are shifted by one: field value2 holds postMessage's value3, and postMessage's value2 is
 * dropped.
 */
public class MessageData {
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;


    // The first two arguments are not stored.
    public MessageData(String uniqueAction,
                String value1,
                String value2,
                String value3,
                String value4,
                String value5,
                String value6) {
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
    }
}
