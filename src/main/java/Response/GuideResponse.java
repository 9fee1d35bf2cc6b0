/*
 * Plain holder for one guide name, filled through the constructor and readable or replaceable
 * afterwards.
 */
package Response;

public class GuideResponse {
    String guideName;

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public GuideResponse(String guideName) {

        this.guideName = guideName;
    }
}
