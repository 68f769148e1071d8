/*
 * Bridges a payment library and Unity. Only the first construction obtains the library instance
 * for the Unity activity and registers itself as the payment listener; later instances reuse that
 * static instance. getVirtualGoodPrices must run before sendVGsms, because it fills the goods
 * array that sendVGsms searches by id. Payment results come back through notifyPaymentStatus and
 * are forwarded to a Unity object as text.
 */
package com.peltera.warshipslivepremium;

import com.lannolor.tqpsmart.PaymentListener;
import com.lannolor.tqpsmart.TQPSmartApplication;
import com.lannolor.tqpsmart.VirtualGoodDetails;
import com.unity3d.player.UnityPlayer;

public class WrapperInterfaces implements PaymentListener {
	public static TQPSmartApplication tqpSmart = null;
	public static int SEND_CANCELLED = 8;

	/**
	 * Goods in the order the library returns them; the index sent to Unity is the position in this
	 * array.
	 */
	private VirtualGoodDetails[] currVirtualGoods;

	/**
	 * Insertion based comparator interface
	 */
	private interface IComparable {
		int compare(VirtualGoodDetails vg1, VirtualGoodDetails vg2);
	}

	/**
	 * Insertion sort of virtual goods using the given comparator
	 */
	private static void insertionSort(VirtualGoodDetails[] vg, IComparable comparator) {
		VirtualGoodDetails currVg;
		for (int i = 1; i < vg.length; i++) {
			int k = i;
			for (currVg = vg[i]; k > 0 && (comparator.compare(vg[k - 1], currVg) < 0); k--) {
				vg[k] = vg[k - 1];
			}
			vg[k] = currVg;
		}
	}

	public WrapperInterfaces() {

		if (tqpSmart == null) {
			tqpSmart = TQPSmartApplication.getInstance(UnityPlayerExtended.activityStatic);
			tqpSmart.addPaymentListener(this);
		}
	}

	public void showAdvertisementDialog(boolean val) {
		tqpSmart.showAdvertisementDialog(val);
	}

	/**
	 * Orders goods by ascending quantity. With quantities [5, 2], compare(5, 2) returns -1, so 5
	 * shifts right and the result is [2, 5]. Equal quantities return 1, so their order is kept. A
	 * quantity that is not numeric makes parseFloat throw.
	 */
	public static void sortVirtualGoodsByQuantity(VirtualGoodDetails[] virtualGoods) {
		if ((virtualGoods != null) && (virtualGoods.length > 0)) {
			insertionSort(virtualGoods, new IComparable() {
				@Override
				public int compare(VirtualGoodDetails vg1, VirtualGoodDetails vg2) {
					if (Float.parseFloat(vg1.getQuantity()) > Float.parseFloat(vg2.getQuantity()))
						return -1;
					else
						return 1;
				}
			});
		}
	}

	private void getSortedVirtualGoods() {
		currVirtualGoods = tqpSmart.getVirtualGoodDetails();

		int vgCount = currVirtualGoods.length;
		for (int i = 0; i < vgCount; i++) {
			String price = currVirtualGoods[i].getTariff() + " " + currVirtualGoods[i].getCurrency();

			// Each message has the form "id;quantity;tariff currency;index".
			UnityPlayer.UnitySendMessage("Plugins/SmartAppPurchaseBehaviour", "AddVirtualGood", currVirtualGoods[i].getId() + ";" + currVirtualGoods[i].getQuantity() + ";" + price + ";" + i);

		}

	}

	public void getVirtualGoodPrices() {
		getSortedVirtualGoods();
	}

	public void sendVGsms(String id, String name) {
		int vgIdx = 0;

		// The last matching id wins; if none matches, vgIdx stays 0 and the first good is shown.
		for (int i = 0; i < currVirtualGoods.length; i++)
			if (currVirtualGoods[i].getId().equals(id)) {
				vgIdx = i;
			}

		tqpSmart.showVirtualGoodPaymentDialog(currVirtualGoods[vgIdx]);

	}

	public void notifyQuit() {
		tqpSmart.notifyQuit();
	}

	public String getSID() {
		return tqpSmart.getSID();
	}

	@Override
	public void notifyPaymentStatus(int status) {
		// Status 1 sends "OK"; every other status, including SEND_CANCELLED, sends "ERROR "
		// followed by its number.
		if (status == 1)
			UnityPlayer.UnitySendMessage("Plugins/SmartAppPurchaseBehaviour", "smsNotify", "OK");
		else if (status == 2) {
			UnityPlayer.UnitySendMessage("Plugins/SmartAppPurchaseBehaviour", "smsNotify", "ERROR " + status);
		} else if (status == SEND_CANCELLED) {
			UnityPlayer.UnitySendMessage("Plugins/SmartAppPurchaseBehaviour", "smsNotify", "ERROR " + status);
		} else

			UnityPlayer.UnitySendMessage("Plugins/SmartAppPurchaseBehaviour", "smsNotify", "ERROR " + status);

	}

}
