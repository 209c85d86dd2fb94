/*
 * Wraps one path string sent under the JSON key Path. toString returns that path unchanged, so it
 * gives null when no path was set.
 */
package tea1.mobile.RetrofitAndSignalR.Body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileBody {
    @Expose
    @SerializedName("Path")
    String CurrentPath;

    public FileBody(String path) {
        setCurrentPath(path);
    }

    public String getCurrentPath() {
        return CurrentPath;
    }

    public void setCurrentPath(String currentPath) {
        CurrentPath = currentPath;
    }

    @Override
    public String toString() {

            return getCurrentPath();
    }
}
