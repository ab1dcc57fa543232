/*
 * Holds one app entry that Gson reads from JSON. It has plain getters and setters and no logic.
 * Every field is a raw string, the registration flag included, so callers must read values such as
 * the flag themselves.
 */
package orb.health.app.healthapp.data.sub;

import com.google.gson.annotations.SerializedName;

public class App {
    private String id;
    private String name;
    /**
     * The JSON key is "register", and Gson fills isRegister from it, so renaming the Java field
     * needs no change to the payload.
     */
    @SerializedName("register")
    private String isRegister;
    private String source;
    private String registerUrl;

    public String getId() {
        return id;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public String getName() {
        return name;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getSource() {
        return source;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
