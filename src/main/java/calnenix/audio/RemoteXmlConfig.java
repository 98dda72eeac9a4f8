/*
 * Gets a fresh XML config from the network and copies chosen attributes of its root's children
 * into the logged player's counters and the consent manager. The constructor deletes any cached
 * copy, so load() finds nothing local and asks for a download; once DownloadableFile.processBytes
 * writes the bytes it calls onDataReceived, which parses and sets LOADED or FAILED. After the loop
 * consent is resolved and the ad manager reloads its allocations.
 */
package calnenix.audio;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import calnenix.AdManager;
import calnenix.ConsentManager;
import calnenix.game.session.PlayerCounters;

/**
 * Download XML Ad configs for various providers and parses the data inside as we
 * need only a subset of the info.
 */
public class RemoteXmlConfig extends DownloadableFile {
	/**
	 * 43200000 ms is 12 hours; parseConfig deletes a file older than this after reading it.
	 */
	private static long CACHE_MAX_AGE_MS = 43200000L;
	/**
	 * Taken at construction, so values go to the player logged in then.
	 */
	private PlayerCounters player;

	public RemoteXmlConfig(String id) {
		super(id);
		if (localFile.exists()) localFile.delete();
		player=UiFactory.getCanvas().loggedPlayer;
	}

	private void parseConfig() throws IOException, ParserConfigurationException, SAXException {

		File file = localFile.file();

		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The file comes from the network: refuse DOCTYPEs (and so external entities) where the parser allows it
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			factory.setExpandEntityReferences(false);
		}
		final DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(file);
		Element root = document.getDocumentElement();

		final NodeList childNodes = root.getChildNodes();
		AdManager.loadAllocations();
		for (int i = 0; i < childNodes.getLength(); ++i) {
			Node item = childNodes.item(i);
			// Matches any element whose name ends in "allocation", with for_bundle_id ending in
			// "calnenix" and a share_allocation. nemc2 is stored as "ecpm" plus the name even when
			// hasAllocation is false.
			if (item.getNodeName().endsWith("allocation")) {
				NamedNodeMap attributes = item.getAttributes();
				if (attributes.getNamedItem("for_bundle_id")!=null) {
					if (attributes.getNamedItem("share_allocation")!=null) {
						if (attributes.getNamedItem("for_bundle_id").getNodeValue().endsWith("calnenix")){
							if (AdManager.hasAllocation(item.getNodeName())) {
								player.getCounters().put(item.getNodeName(), attributes.getNamedItem("share_allocation").getNodeValue());
							}
							if (attributes.getNamedItem("nemc2")!=null) {
								player.getCounters().put("ecpm"+item.getNodeName(), attributes.getNamedItem("nemc2").getNodeValue());
							}
						}
					}
				}
			} else if (item.getNodeName().equals("ip_country_bigram")) {
				NamedNodeMap attributes = item.getAttributes();
				if (attributes.getNamedItem("value")!=null) {
					player.getCounters().put(item.getNodeName(), attributes.getNamedItem("value").getNodeValue());
				}
			} else if (item.getNodeName().equals("generic_server_side_key")) {
				NamedNodeMap attributes = item.getAttributes();
				// True when there is no for_country, or it equals the stored ip_country_bigram
				// (empty if unset); since that value is read from counters, an ip_country_bigram
				// element only counts here if it comes earlier in the document.
				boolean countryDefined = (attributes.getNamedItem("for_country")==null || attributes.getNamedItem("for_country").getNodeValue().equals(player.getStringOrDefault("ip_country_bigram", "")));
				if ((attributes.getNamedItem("gdpr_region")!=null) && countryDefined) {
					// Only "true" in any case sets the flag, e.g. "TRUE" gives true and "yes"
					// false.
					ConsentManager.getInstance().setGdprRegion(attributes.getNamedItem("gdpr_region").getNodeValue().toLowerCase().equals("true"));
				}
				if ((attributes.getNamedItem("ccpa_region")!=null) && countryDefined) {
					ConsentManager.getInstance().setCcpaRegion(attributes.getNamedItem("ccpa_region").getNodeValue().toLowerCase().equals("true"));
				}
			}
		}
		ConsentManager.getInstance().resolveConsent();
		UiFactory.getCanvas().adManager.reloadAllocations();
		// Age is measured from the file's last write, normally by processBytes just before this
		// parse.
		long fileAge = System.currentTimeMillis() - file.lastModified();
		if (fileAge> CACHE_MAX_AGE_MS) {
			file.delete();
		}
	}

	private void loadConfig() {
		try {
			parseConfig();
			state = RequestState.LOADED;
		} catch (Exception e) {
			e.printStackTrace();
			// processBytes returns this state field, so a parse failure reaches onDownloadComplete
			// as FAILED and enters the retry backoff.
			state = RequestState.FAILED;
		}
	}

	@Override
	public void onDataReceived(byte[] downloaded) {
		loadConfig();
	}

	public DownloadRequest.RequestState load() {
		// Skips work once LOADED or FAILED; with the cache deleted in the constructor the first
		// call normally gives DOWNLOAD_REQUIRED.
		if (state != DownloadRequest.RequestState.LOADED && state!= DownloadRequest.RequestState.FAILED) {
			if (isLocallyAvailable()) {
				loadConfig();
			} else {
				state= DownloadRequest.RequestState.DOWNLOAD_REQUIRED;
			}
		}
		return state;
	}

	/**
	 * Nothing to free: parsed values are copied out and data is never set.
	 */
	@Override
	public void dispose() {}
}
