package cn.alletia.nga.shell.net;

/**
 * Base of the responses that a {@link NetResponse.ResponseParser} makes.
 */
public abstract class BaseNetResponse implements NetResponse {
}
