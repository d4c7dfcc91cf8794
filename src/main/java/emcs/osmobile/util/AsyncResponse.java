package emcs.osmobile.util;

/**
 * Callback for async work; code identifies which request finished or failed.
 */
public interface AsyncResponse{
	public void processFinish(Integer code,String result);
	public void processFails(Integer code,String message);
}
