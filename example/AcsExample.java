// Example caller of the ACS client library: example/run.sh HOST PORT USER PASSWORD
import com.belvilor.acs.core.AcsConfig;
import com.belvilor.acs.core.AcsService;
import com.belvilor.common.base.BaseRequest;
import com.belvilor.common.base.BaseResponse;

public class AcsExample {

    public static class DoorRequest extends BaseRequest {
        private String doorId;

        DoorRequest(String doorId) {
            super("door");
            this.doorId = doorId;
        }
    }

    public static class DoorResponse extends BaseResponse {
        private String doorId;
    }

    public static void main(String[] args) {
        AcsConfig config = new AcsConfig();
        // Arguments are HOST PORT USER PASSWORD in that order. With fewer than four, or a port
        // that is not a number, main throws before any request is sent.
        config.setHost(args[0]);
        config.setPort(Integer.parseInt(args[1]));
        config.setUsername(args[2]);
        config.setPassword(args[3]);
        AcsService service = AcsService.getInstance();
        service.init(config);

        DoorResponse response = service.request(new DoorRequest("gate-1"));
        System.out.println("resultCode=" + response.getResultCode() + " resultDesc=" + response.getResultDesc()
                + " doorId=" + response.doorId);
        // The string overload sends the JSON body as given and returns the answer body unparsed.
        System.out.println("raw: " + service.request("door/status", "{\"doorId\":\"gate-1\"}"));
    }
}
