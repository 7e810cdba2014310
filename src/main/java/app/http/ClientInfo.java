package app.http;

/**
 * The name some requests use for ApiClient (the client facts: ClientInfo.getInstance().getM2()).
 */
public class ClientInfo extends ApiClient {
}
