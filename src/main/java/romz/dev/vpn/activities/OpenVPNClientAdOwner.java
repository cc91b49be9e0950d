package romz.dev.vpn.activities;

/** Ties a full-screen ad's callback to the client that shows the ad. */
public final class OpenVPNClientAdOwner {
    /**
     * Set once at construction and never reassigned, since the field is final.
     */
    public final OpenVPNClient client;

    public OpenVPNClientAdOwner(OpenVPNClient client) {
        this.client = client;
    }
}
