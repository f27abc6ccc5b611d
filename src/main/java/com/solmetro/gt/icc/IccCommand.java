/*
 * Lists the protocol commands, each with the string sent on the wire and whether it is a request,
 * a response or neither. A static table maps wire strings back to constants. A second table maps
 * four responses to the requests they answer.
 */
package com.solmetro.gt.icc;

import java.util.HashMap;
import java.util.Map;

/**
 * INTERNAL
 * 
 * Commands with their string form and request/response type.
 *
 */
public enum IccCommand {
    CON_REQ("CON_REQ", CommandType.Request),
    CON_RESP("CON_RESP", CommandType.Response),
    ACT_REQ("ACT_REQ", CommandType.Request),
    ACT_RESP("ACT_RESP", CommandType.Response),
    STREAM_PUSH("STREAM_PUSH", CommandType.Default),
    FRONT("FRONT", CommandType.Request),
    FRONT_RESP("FRONT_RESP", CommandType.Response),
    CSR_REQ("CSR_REQ", CommandType.Request),
    CSR_RESP("CSR_RESP", CommandType.Response),
    REAUTH_REQ("REAUTH_REQ", CommandType.Request),
    REAUTH_RESP("REAUTH_RESP", CommandType.Response),
    /**
     * These wire strings are lowercase and start with an exclamation mark rather than matching the
     * constant name, so a lookup by name() would miss them; use get or fromString.
     */
    INTER_DEVICE_CON_REQ("!interd_con_req", CommandType.Default),
    INTER_DEVICE_CON_RESP("!interd_con_resp", CommandType.Response),
    INTER_DEVICE_CONTROL("!interd_control", CommandType.Default),
    INTER_DEVICE_POLICY("!interd_policy", CommandType.Default),
    INTER_DEVICE_ACT("!interd_act", CommandType.Default),
    INTER_DEVICE_DATA("!interd_data", CommandType.Default),
    INTER_DEVICE_PING("!interd_ping", CommandType.Default),
    ERROR("ERROR", CommandType.Response);

    private static final Map<String, IccCommand> commandToEnum = new HashMap<String, IccCommand>();
    private static final Map<IccCommand, IccCommand> responseRequestMap = new HashMap<IccCommand, IccCommand>();

    static {
        // This block must stay after the two map declarations: enum constants are built first,
        // then static initializers run in textual order, so an earlier block would put into null
        // maps.
        for (IccCommand iccCommand : IccCommand.values()) {
            commandToEnum.put(iccCommand.toStr(), iccCommand);
        }
        // Only these four are paired; FRONT_RESP, INTER_DEVICE_CON_RESP and ERROR are responses
        // too, but getCorrespondingRequestType returns null for them.
        responseRequestMap.put(IccCommand.CON_RESP, IccCommand.CON_REQ);
        responseRequestMap.put(IccCommand.ACT_RESP, IccCommand.ACT_REQ);
        responseRequestMap.put(IccCommand.CSR_RESP, IccCommand.CSR_REQ);
        responseRequestMap.put(IccCommand.REAUTH_RESP, IccCommand.REAUTH_REQ);
    }

    private enum CommandType {
        Request, Response, Default
    }

    private IccCommand(final String text, CommandType commandType) {
        commandStr = text;
        this.commandType = commandType;
    }

    private String commandStr;
    private CommandType commandType;

    /**
     * Linear scan that gives the same result as get; an unknown or null text returns null.
     */
    public static IccCommand fromString(String text) {
        for (IccCommand b : IccCommand.values()) {
            if (b.commandStr.equals(text)) {
                return b;
            }
        }
        return null;
    }
   
    public String toStr() {
        return commandStr;
    }

    public boolean isResponse() {
        return commandType == CommandType.Response;
    }
   
    /**
     * Hash lookup by wire string: get("!interd_ping") returns INTER_DEVICE_PING, while
     * get("INTER_DEVICE_PING") returns null.
     */
    public static IccCommand get(String commandStr){
        return commandToEnum.get(commandStr);
    }
    
    /**
     * Only responses are looked up: CON_RESP yields CON_REQ, while CON_REQ, a request, and ERROR,
     * an unpaired response, both yield null.
     */
    public IccCommand getCorrespondingRequestType() {
        return isResponse() ? responseRequestMap.get(this) : null;
    }
}
