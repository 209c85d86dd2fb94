/*
 * Holds login credentials plus defaults for grant type, language, app symbol, version and symbol
 * type. The constructors set the user name and password. Only language and version have setters,
 * so the other defaults stay fixed for each instance.
 */
package tea1.mobile.RetrofitAndSignalR;

/**
 * Login json body
 */
public class body
{
    public void setLanguage(String language) {
        this.language = language;
    }


    public String getGrant_type() {
        return grant_type;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppSymbol() {
        return AppSymbol;
    }

    public String getVersion() {
        return Version;
    }
    public String getSymbolType() {
        return SymbolType;
    }

    /**
     * The value password matches the OAuth 2 resource-owner password grant. With no setter, every
     * instance carries it.
     */
    String grant_type="password";
    String username;
    String password;
    String language="en-US";
    String AppSymbol="MOBILE";
    String Version="19.0510.7";
    String SymbolType="ANDROID";




    /**
     * Leaves language, version and symbol type at their defaults.
     */
    public body(String userName, String password)
    {
        username=userName;
        this.password=password;
    }

    /**
     * The third argument goes into Version through setVersion, replacing the default, while
     * SymbolType keeps ANDROID.
     */
    public body(String userName, String password,String platform)
    {
        username=userName;
        this.password=password;
        setVersion(platform);
    }

    public void setVersion(String version) {
        Version = version;
    }
}
