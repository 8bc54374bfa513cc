/*
 * Socket client contract: setters for the api key and event handler, connect with an auth token,
 * and disconnect.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

public interface ISocketClient
{
	public void setApiKey(String apiKey);
	
	public void setEventHandler(IFlirtSocketEventHandler eventHandler);

	public void connect(String authToken);
	
	public void disconnect();
}
