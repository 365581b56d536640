package cn.alletia.nga.shell.net;

/**
 * Hands responses on to their callbacks; the stat client's tasks call their callbacks themselves.
 */
public class ResponseDelivery {
}
