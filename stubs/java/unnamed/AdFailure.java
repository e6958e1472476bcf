// Stand-in for the ad service's error (not rebuilt here).
package unnamed;

public class AdFailure {
    private final String message;

    public AdFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
