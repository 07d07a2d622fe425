/*
 * Collects the IPv4 addresses of this machine's network interfaces and stores one as text in the
 * myIP output variable. Only interfaces that are up, not point-to-point, not virtual and without
 * "virtual" in their display name are scanned, and wildcard and loopback addresses are dropped.
 * The remaining list is sorted so public addresses come first. The rule fails without storing
 * anything if the lookup throws or no address remains.
 */
package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * This rule loads the address of the current machine.
 */
public class LoadAddressRule extends EvaluationElement implements Rule {
	
	private static final String MY_IP = "myIP";
	
	@Override
	public boolean evaluate(GEvent event) {
		List<InetAddress> list = new LinkedList<InetAddress>();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while(networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if (networkInterface.isUp() && !networkInterface.isPointToPoint() &&
						!networkInterface.isVirtual() && !networkInterface.getDisplayName().toLowerCase().contains("virtual")) {
		            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
		            while(addresses.hasMoreElements()) {
		                InetAddress address = addresses.nextElement();
		                // IPv6 addresses are skipped, so only IPv4 addresses can be stored.
		                if(address instanceof Inet6Address) continue;
		                if(address.isAnyLocalAddress() || address.isLoopbackAddress()) continue;
		                list.add(address);
		            }
				}
	        }
		} catch(Exception ex) {
			Logger.logError("Failed to acquire local IP address due to exception!", ex);
			return false;
		}
		if(list.isEmpty()) return false;
		list.sort(new Comparator<InetAddress>() {
				private boolean isValidPublicIp(InetAddress a) {
					return !(a.isSiteLocalAddress() || a.isAnyLocalAddress() || a.isLinkLocalAddress() || 
							a.isLoopbackAddress() || a.isMulticastAddress());
				}
				
				@Override
				public int compare(InetAddress a1, InetAddress a2) {
					//prefer public address
					if(isValidPublicIp(a1) && isValidPublicIp(a2)) return 0;
					if(isValidPublicIp(a1)) return -1;
					if(isValidPublicIp(a2)) return 1;
					return 0;
				}
			});
		return storeData(MY_IP, list.get(0).toString().replace("/", ""));
	}
	
	@Override
	public void construct(List<XEvaluationParam> params) {
		setParam(MY_IP,
				new ParamItem(AccessType.VARIABLE, MY_IP));
		super.construct(params);
	}

	@Override
	public int getRequiredEventSubscriptions() {
		// No event type is needed, because the addresses are read from the machine rather than
		// from the event.
		return GEventFilter.EventType.NONE.id;
	}
	
}
