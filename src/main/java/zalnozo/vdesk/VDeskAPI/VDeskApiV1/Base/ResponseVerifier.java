/*
 * Checks a V1 response's error map for the codes 25, 26, 27 and 401. It reports these as
 * UnauthorizedException, which MyRetrofitRequest answers with a SID refresh and one retry.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base;

import zalnozo.vdesk.VDeskAPI.Errors.ErrorParser;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ResponseError;

class ResponseVerifier {
    private static String codeTag ="code";
    private static int sessionCode1 =25;
    private static int sessionCode2 =26;
    private static int sessionCode3 =27;
    private static int sessionCode4 =401;

    //Throws if the response carries a session error code or an unparsable one
    public static void verifyVDeskV1Response(ResponseError response) throws Exception{
        // A null map, a missing "code" entry, or a numeric code outside the four values, such as
        // "12", all return without throwing.
        if(response.error!=null){
            String code = response.error.get(codeTag);
            if(code!=null) {
                try{
                    int intCode = Integer.parseInt(code);
                    if(intCode == sessionCode1
                            ||intCode == sessionCode2
                            ||intCode == sessionCode3
                            ||intCode == sessionCode4){
                        throw new UnauthorizedException(code);
                    }
                } catch(UnauthorizedException e) {
                    throw e;
                } catch(Exception e) {
                    throw new Exception(ErrorParser.toString(response.error));
                }
            }
        }
    }
}
