/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.metadata.deploy;

/**
 * A deployment file: its name and its XML content.
 */
public class DeployFile {
    private final String name;
    private final String content;

    public DeployFile(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
