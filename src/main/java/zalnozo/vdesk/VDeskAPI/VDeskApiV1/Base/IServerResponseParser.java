/*
 * Turns a raw server response into a parsed result and reports that result's class.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base;

public interface IServerResponseParser<ServerResponse,ParsedResponse> {
    public ParsedResponse parse(ServerResponse rawResp);
    public Class<ParsedResponse> getParsedClass();
}
