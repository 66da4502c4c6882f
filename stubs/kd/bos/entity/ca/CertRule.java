/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.entity.ca;

import java.util.ArrayList;
import java.util.List;

/**
 * A sign rule of a bill: the operations that are signed.
 */
public class CertRule {
    private final List<String> signoperate = new ArrayList<>();

    public List<String> getSignoperate() {
        return signoperate;
    }
}
