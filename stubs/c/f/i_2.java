package c.f;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's conversion listener (obfuscated name kept as the code calls it):
 * conversion data loaded / failed, attribution failed / app-open attribution.
 */
public interface i_2 {
    void a(Map<String, String> conversionData);

    void b(String errorMessage);

    void a(String error);

    void b(Map<String, String> attributionData);
}
