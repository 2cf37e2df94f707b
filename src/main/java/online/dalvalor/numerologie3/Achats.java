/*
 * Runs a purchase screen with three buttons, each standing for a product id and a count of 1, 2 or
 * 5. The billing client's product details add their titles to the button labels, and a click
 * launches a billing flow for the matching details. Callbacks from the client then consume or
 * acknowledge the purchase, copy selectedCount into pendingCount, show a message on the result
 * layout and add pendingCount to the total kept in SharedPreferences. The total goes back to the
 * calling activity with result code 4 under the extra "total_achats". onCreate must load the
 * stored total and fill productIds before connectBilling, because the save adds to the loaded
 * value and the query reads the ids.
 */
package online.dalvalor.numerologie3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import u0.g_2;

public class Achats extends AppCompatActivity implements g_2, u0.b_2
{

	/**
	 * Built once in connectBilling, called from onCreate; every other method assumes it is already
	 * set.
	 */
	private BillingClient billingClient;
	/**
	 * True from onCreate until a purchase is launched; while it is false, back presses are ignored
	 * and the OK button is the way out.
	 */
	private boolean canLeave;
	/**
	 * Set to 1, 2 or 5 by the button pressed, and read only later, when a completion callback
	 * copies it into pendingCount.
	 */
	private int selectedCount;
	/**
	 * Loaded from preferences in onCreate and raised by pendingCount on each save; sent back to
	 * the caller in the result Intent.
	 */
	private int totalPurchases;
	private int pendingCount;
	private final List<String> productIds = new ArrayList<>();
	/**
	 * Empty until the product query succeeds, so a click before that finds no match and launches
	 * nothing.
	 */
	private List<SkuDetails> skuDetailsList = new ArrayList<>();
	/**
	 * Set on the first successful acknowledgement so that acknowledgeListener counts a purchase
	 * once; a failure leaves it false.
	 */
	private boolean purchaseHandled;
	/**
	 * The elapsedRealtime, in milliseconds, of the last accepted launch; the starting 0 lets the
	 * first click through.
	 */
	private long lastClickTime = 0; // espace entre paiements

	// Identifiants des boutons
	private static final int[] productButtonIds = {
			R.id.the1, R.id.the2, R.id.the5
	};

	// Affichage du résultat, on montre le layout information de paiement
	private void showResult(String message) {
		View screen = findViewById(R.id.screen_main);
		screen.setVisibility(View.GONE);
		screen = findViewById(R.id.resultat);
		screen.setVisibility(View.VISIBLE);
		TextView info = findViewById(R.id.info);
		info.setText(message);
	}

	// On charge les produits et leur prix sur l'appli google
	private void queryProducts() {

		// When billingClient.c() is false, no query is sent and the buttons keep their plain
		// labels.
		if (!billingClient.c()) {
			return;
		}
		// Queries all three ids with the type "inapp", the same type used when stored purchases
		// are fetched.
		SkuDetailsParams params = SkuDetailsParams.c().b(productIds).c("inapp").a();
		billingClient.querySkuDetailsAsync(params, (billingResult, list) -> updateButtonLabels(billingResult, list));
	}

	/**
	 * Runs on the query's callback. Only when billingResult.a() is 0 is the list stored and each
	 * known id's title appended in parentheses to its button, so a label "A" with title "B"
	 * becomes "A (B)". Each successful query appends again, and ids other than the three are
	 * skipped.
	 */
	private void updateButtonLabels(BillingResult billingResult, List list) {
		if (billingResult.a() != 0) {
			return;
		}
		skuDetailsList = list;
		if (list != null) {
		for (SkuDetails skuDetails : (List<SkuDetails>) list) {
			String title = skuDetails.b();
			String productId = skuDetails.c();
			String oldTitle ;
			String newTitle ;
			Button button;
			if (productId.equals("braridor1")) {
				button = findViewById(productButtonIds[0]);
				oldTitle = button.getText().toString();
				newTitle = String.format(Locale.getDefault(), "%s (%s)", oldTitle, title);
				button.setText(newTitle);

			} else if (productId.equals("braridor2")) {
				button = findViewById(productButtonIds[1]);
				oldTitle = button.getText().toString();
				newTitle = String.format(Locale.getDefault(), "%s (%s)", oldTitle, title);
				button.setText(newTitle);
			} else if (productId.equals("braridor5")) {
				button = findViewById(productButtonIds[2]);
				oldTitle = button.getText().toString();
				newTitle = String.format(Locale.getDefault(), "%s (%s)", oldTitle, title);
				button.setText(newTitle);
			}
		}
		}
	}

	/**
	 * Maps the pressed button to its product id and count; any other view id returns before a flow
	 * is launched.
	 */
	private void onProductClicked(View view) {

		int id = view.getId();
		String productId = null;
		if (id == R.id.the1) {
			productId = "braridor1";
			selectedCount = 1;
		} else if (id == R.id.the2) {
			productId = "braridor2";
			selectedCount = 2;
		} else if(id== R.id.the5) {
			productId = "braridor5";
			selectedCount = 5;
		}
		else
			return;

		launchPurchaseFlow(productId);
	}

	/**
	 * Leaves the screen at any time, returning the current total with result code 4.
	 */
	private void onOkClicked(View view) {
		Intent data = new Intent();
		data.putExtra("total_achats", totalPurchases);
		setResult(4, data);
		Achats.this.finish();
	}

	// On charge le nombre de paiement
	private void loadPurchaseCount() {
		// Reads the same file and key that savePurchaseCount writes, giving 0 when nothing has
		// been saved yet.
		SharedPreferences prefs = getSharedPreferences(
				"online.dalvalor.numerologie3.prefs", MODE_PRIVATE);
		totalPurchases = prefs.getInt("achats", 0);
	}
	// on sauve le nombre de paiement
	private void savePurchaseCount() {
		SharedPreferences prefs = getSharedPreferences(
				"online.dalvalor.numerologie3.prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Adds this purchase's count before writing; for example, a stored 3 plus a pending 5
		// saves 8.
		totalPurchases += pendingCount;
		editor.putInt("achats", totalPurchases);
		editor.apply(); // éxécuté en tache de fond
	}

	// On se connecte au service de paiement Google Play
	// puis on charge les produits et les paiements déjà effectués
	private void connectBilling() {
		// A new client is built on each onCreate, with this activity handed to the builder.
		billingClient = BillingClient.newBuilder(this)
				.b()
				.c(this)
				.a();
		billingClient.i(new u0.c_2() {
			@Override
			public void a() {

			}

			@Override
			public void b(BillingResult billingResult) {
				// Only on a 0 result are the products queried, the stored "inapp" purchases
				// fetched, pendingCount reset to 0 and f() called on each returned purchase.
				if (billingResult.a() == 0) {
					// ask of the available products
					queryProducts();
					Purchase.PurchasesResult  pur = billingClient.g("inapp");
					pendingCount=0;
					if (pur.a() != null)
						for (Purchase p : pur.a())
							p.f();
				}
			}

		});
	}

	// Affiche le résultat après paiement
	void processPurchase(Purchase purchase) {

		// A purchase with b() equal to 1 and f() false is consumed when e() equals "no_ads" and
		// acknowledged otherwise, and the answering listener shows the message and saves. With b()
		// equal to 2, only a message is shown: the singular text when pendingCount is 1, otherwise
		// the plural format filled with the number.
		if (purchase.b() == 1) {
			if (!purchase.f()) {
				if(purchase.e().equals("no_ads")) {
					u0.a_2 consumeParams =
							u0.a_2.b()
									.b(purchase.c())
									.a();
					billingClient.a(consumeParams, consumeListener);
				} else {
					u0.d_2 acknowledgePurchaseParams =
							u0.d_2.b()
									.b(purchase.c())
									.a();
					billingClient.b(acknowledgePurchaseParams, acknowledgeListener);
				}
			}
		} else if (purchase.b() == 2){

			// paiement en attente
			String message = pendingCount == 1
					? getApplication().getResources()
					.getText(R.string.pb_achat).toString()
					: String.format(
							getApplication().getResources()
									.getText(R.string.pb_achats)
									.toString(),
							pendingCount);
			showResult(message);
		}

	}
	@Override
	// On contrôle le paiement effectué
	public void f(BillingResult billingResult, List<Purchase> list) {
		// Each purchase in a 0 result goes to processPurchase; any other result, or a null list,
		// shows the abandon text.
		if ((billingResult.a() == 0)
				&& list != null ) {
			for (Purchase purchase : list) {
				processPurchase(purchase);
			}
		} else {
			String message= getText(R.string.info_abandon).toString();
			showResult(message);
		}
	}

	// Lance le paiement du produit choisi
	public void launchPurchaseFlow(String productId) {
		// Cleared before the time check, so even a click rejected as too soon locks the back
		// button.
		canLeave = false;
		// Clicks less than 3000 ms after the last accepted one are dropped. If a click was
		// accepted at 10 000 ms, a click at 12 000 is ignored and one at 13 500 goes through.
		if (SystemClock.elapsedRealtime() - lastClickTime < 3000){ // 3 secondes
			// too soon!!
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		// Launches the flow for the first details whose id matches; with no match, nothing is
		// launched.
		for (SkuDetails skuDetails : skuDetailsList)
			if (productId.equals(skuDetails.c())) {
				BillingFlowParams  flowParams =
						BillingFlowParams.e()
								.b(skuDetails)
								.a();
				billingClient.launchBillingFlow(this, flowParams);

				break;
			}
	}

	@Override
	public void l(BillingResult billingResult) {
		// Takes the same success path as consumeListener: copy the selected count, show the
		// singular or plural message, then save.
		if (billingResult.a() == 0) {
			pendingCount = selectedCount;
			String message = pendingCount == 1
					? getApplication().getResources()
					.getText(R.string.info_achat).toString()
					: String.format(
					getApplication().getResources()
							.getText(R.string.info_achats)
							.toString(),
					pendingCount);
			showResult(message);
			savePurchaseCount();
		}
	}

	/**
	 * Answers the consume request from processPurchase. On a 0 result it copies selectedCount,
	 * shows the message and saves; otherwise it shows the abandon text and saves nothing.
	 */
	final u0.b_2 consumeListener =
			new u0.b_2() {
				@Override
				public void l(BillingResult billingResult) {
					if (billingResult.a() == 0) {
						pendingCount = selectedCount;
						String message = pendingCount == 1
								? getApplication().getResources()
								.getText(R.string.info_achat).toString()
								: String.format(
								getApplication().getResources()
										.getText(R.string.info_achats)
										.toString(),
								pendingCount);
						showResult(message);
						savePurchaseCount();
					}
					else {
						String message= getText(R.string.info_abandon).toString();
						showResult(message);
					}
				}
			};

	// ne traite la réponse qu'une seule fois
	final u0.e_2 acknowledgeListener =
			new u0.e_2() {
				@Override
				public void a(
						BillingResult billingResult, String s) {

					// Returns at once after a handled success, so a repeated answer cannot add the
					// count twice.
					if (purchaseHandled)
						return;
					if (billingResult.a() == 0) {

						pendingCount = selectedCount;
						purchaseHandled=true;
						String message = pendingCount == 1
								? getApplication().getResources()
								.getText(R.string.info_achat).toString()
								: String.format(
								getApplication().getResources()
										.getText(R.string.info_achats)
										.toString(),
								pendingCount);
						showResult(message);
						savePurchaseCount();
					}
					else {
						String message= getText(R.string.info_abandon).toString();
						showResult(message);
					}
				}
			};
// verrou du système de retour
	@Override
	public void onBackPressed() {
		// Ignored while canLeave is false; otherwise returns the total with result code 4, as the
		// OK button does.
		if (!canLeave)
			return;
		Intent data = new Intent();
		data.putExtra("total_achats", totalPurchases);
		setResult(4, data);
		Achats.this.finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achats);
		canLeave=true;
		purchaseHandled=false;
		loadPurchaseCount();

		productIds.add("braridor1");
		productIds.add("braridor2");
		productIds.add("braridor5");
		// Started after productIds is filled, because the query made on connection reads that
		// list.
		connectBilling();

		for (int buttonId : productButtonIds) {
			Button button = findViewById(buttonId);
			button.setOnClickListener(this::onProductClicked);
		}
		Button button= findViewById(R.id.id_ok);
		button.setOnClickListener(this::onOkClicked);
	}

}
