package cn.alletia.nga.shell.net;

/**
 * The answer to a request.
 */
public interface NetResponse {

    int getResponseCode();

    /**
     * Makes a response of the HTTP status code and body.
     */
    interface ResponseParser {

        /**
         * code is the HTTP status. body is empty, not null, when the server sent none.
         */
        NetResponse parse(int code, byte[] body);
    }
}
