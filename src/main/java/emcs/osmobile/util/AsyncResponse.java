package emcs.osmobile.util;

/**
 * Callback for async work; tag identifies which request finished or failed.
 */
public interface AsyncResponse{
	public void processFinish(Integer tag,String result);
	public void processFails(Integer tag,String message);
}
