package app.webview.dialog;

/**
 * Holds postMessage's arguments from its third (body) on; its second is dropped.
 */
public class MessageData {
    public String body;
    public String source;
    public String boundary;
    public String contentType;
    public String bodyKind;


    // The first two arguments are not stored.
    public MessageData(String uniqueAction,
                String unused,
                String body,
                String source,
                String boundary,
                String contentType,
                String bodyKind) {
        this.body = body;
        this.source = source;
        this.boundary = boundary;
        this.contentType = contentType;
        this.bodyKind = bodyKind;
    }
}
