/*
 * Upload result codes: 1 for success and negative values for each kind of failure.
 */
package app.common.kit.upload;

public interface UploadConstants {

    interface ResultCode {

        int SUCCESS = 1;

        int ERROR_FAILED = -1;

        int ERROR_CANCELLED = -2;

        int ERROR_NETWORK = -3;

        int ERROR_TOKEN = -4;

    }

}
