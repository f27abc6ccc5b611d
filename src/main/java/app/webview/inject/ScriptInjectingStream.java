package app.webview.inject;

import com.solmetro.gd.ndkproxy.GDLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * InputStream wrapper. Read input stream and inject data into it as soon as matched sequence of
 * bytes are found. The whole original string is not buffered but limited buffer is used
 */
public class ScriptInjectingStream extends InputStream {
    public final String clientName;
    public final String clientId;
    public final InputStream source;
    public final ArrayList<InjectionRule> rules;
    public final String scriptText;

    public final String logTag = "GDWebView-" + ScriptInjectingStream.class.getSimpleName() + "_" + hashCode();
    /**
     * Look-ahead window of not yet emitted bytes. It may end with -1 after EOF.
     */
    public LinkedList<Integer> pendingBytes = new LinkedList<>();
    public LinkedList<Integer> outQueue = new LinkedList<>();

    /**
     * The longest pattern over all rules. That is 8, for "<script>", with the rules built in
     * getData.
     */
    public int maxPatternLength=-1;
    public boolean injected = false;
    public InjectionRule matchedRule;

    /**
     * Constructor
     *
     * @param clientName client name, used in log tags
     * @param clientId client id
     * @param source input stream of document being injected
     * @param rules injection rules to be applied
     * @param scriptText code to be injected
     */
    public ScriptInjectingStream(String clientName, String clientId, InputStream source, ArrayList<InjectionRule> rules, String scriptText) {
        this.clientName = clientName;
        this.clientId = clientId;
        this.source = source;
        this.rules = rules;
        this.scriptText = scriptText;

        for (int i =0; i<rules.size(); i++) {
            InjectionRule rule = rules.get(i);
            for (int j =0; j<rule.patterns.size(); j++) {
                maxPatternLength = Math.max(maxPatternLength, rule.patterns.get(j).length);
            }
        }
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    public final String getLogTag() {
        return clientName != null ? clientName + " " + logTag : logTag;
    }

    /**
     * Only this single-byte read is overridden. The inherited array reads call it once per byte.
     */
    @Override
    public int read() throws IOException {
        //if queue is empty read further stream to add chunks
        if(outQueue.isEmpty()) {
            // After the single injection, bytes come straight from the source without buffering.
            if (injected) {
                //go to through the underlying stream
                return source.read();
            } else {
                //read following chunk to the internal buffer
                while(pendingBytes.size()<maxPatternLength) {
                    int nextChar = source.read();
                    pendingBytes.add(nextChar);
                    if(nextChar == -1) {
                        break;//don't slurp stream if EOF reached
                    }
                }

                // the first rule with a pattern fully matching the start of the buffer is used
                boolean matched = false;
                // Every pattern is tried at the window's start, and the window slides one byte per
                // miss. The earliest tag in the stream therefore wins, and rule order only decides
                // between patterns at the same offset.
                search:
                for (int i = 0; i < rules.size(); ++i) {
                    InjectionRule rule = rules.get(i);
                    for (int patternIndex = 0; patternIndex < rule.patterns.size(); ++patternIndex) {
                        int matchedLength = 0;
                        Iterator<Integer> it = pendingBytes.iterator();
                        while ( matchedLength < rule.patterns.get(patternIndex).length && it.hasNext()) {
                            // Patterns are lowercase, so the stream byte is lowercased to match
                            // tags in any case.
                            if (rule.patterns.get(patternIndex)[matchedLength] != Character.toLowerCase(it.next())) {
                                break;
                            }
                            matchedLength++;
                        }
                        if (matchedLength == rule.patterns.get(patternIndex).length) {
                            injected = true;
                            matchedRule = rule;
                            matched = true;
                            break search;
                        }
                    }
                }
                if(matched) {
                    GDLog.DBGPRINTF(14, getLogTag(), "Scripts are injected into web page for client (" + clientId + ")");
                    //add formatted string
                    byte[] bytes = String.format(matchedRule.format, scriptText).getBytes();
                    // The inserted text goes first. The matched tag stays in pendingBytes and
                    // follows it unchanged.
                    for (byte b : bytes) {
                        outQueue.add((int) b);
                    }
                    //add rest of the internal buffer
                    outQueue.addAll(pendingBytes);
                } else {
                    // On a miss one byte is emitted and the rest kept, so the next call tests one
                    // byte later.
                    outQueue.add(pendingBytes.remove());
                }
            }
        }
        int retVal = outQueue.remove();
        // -1 is queued like data, so end of stream is reported only when the EOF marker reaches
        // the front.
        if (retVal == -1 && !injected) {
            GDLog.DBGPRINTF(12, getLogTag(),
                    "Scripts are NOT injected into web page for client (" + clientId + "). Can't identify patterns.");
        }
        return retVal;
    }
}
