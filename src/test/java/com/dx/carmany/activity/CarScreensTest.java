/*
 * Checks the paid car queries under Robolectric. For each test, setUp registers and logs in a new
 * user against a fresh AppScreens server. pick and payWithAlipay drive the option and payment
 * dialogs that the screens open. The violation test adds a car through the add screen, declines
 * the share offer, pays and gets the cancel toast, then finds the car on the list screen. The VIN
 * test pays from its own screen, and the detail test builds a query answer by hand and checks its
 * row.
 */
package com.dx.carmany.activity;

import static com.dx.carmany.activity.AppScreens.click;
import static com.dx.carmany.activity.AppScreens.clickInDialog;
import static com.dx.carmany.activity.AppScreens.findText;
import static com.dx.carmany.activity.AppScreens.start;
import static com.dx.carmany.activity.AppScreens.started;
import static com.dx.carmany.activity.AppScreens.toast;
import static com.dx.carmany.activity.AppScreens.type;
import static com.dx.carmany.activity.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.R;
import com.dx.carmany.model.ViolationDataModel;
import com.dx.carmany.model.resp_data.ViolationDataResponseData;
import com.dx.carmany.module.chat.ChatWorld;
import com.dx.carmany.module.common.dialog.PaymentDialog;
import com.sd.lib.title.FTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * A car's violation query and a VIN query, each paid per query: both reach the payment and come back unpaid; and
 * the violation rows show what each violation costs.
 */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest
{
    private AppScreens mScreens;

    @Before
    public void setUp()
    {
        mScreens = new AppScreens();
        final String mobile = ChatWorld.newMobile();
        ChatWorld.register(mScreens.server, mobile, "小张");
        ChatWorld.login(mobile);
    }

    @After
    public void tearDown()
    {
        mScreens.close();
    }

    /**
     * Picks the option whose text equals the label in the latest AlertDialog list; items are
     * compared by String.valueOf, so the adapter's items must print as their labels.
     */
    private static void pick(String label)
    {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i))))
            {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A label with no matching item fails the test.
        throw new AssertionError("no option " + label);
    }

    /**
     * Pays with Alipay in the payment dialog on top; the Alipay stand-in answers unpaid.
     */
    private static void payWithAlipay()
    {
        // The dialog must be exactly PaymentDialog; a subclass fails.
        assertEquals(PaymentDialog.class, ShadowDialog.getLatestDialog().getClass());
        clickInDialog(R.id.ll_alipay);
        // Waits until the cancel toast shows.
        waitFor("unpaid", () -> "支付已取消".equals(toast()));
    }

    @Test
    public void violationQueryReachesThePaymentAndStaysUnpaid()
    {
        // The list controller is kept to pause and resume the list after the query.
        final ActivityController<ViolationCarListActivity> listController = start(ViolationCarListActivity.class);
        final ViolationCarListActivity cars = listController.get();
        click(((FTitle) cars.findViewById(R.id.view_title)).getItemRight());
        final ViolationCarAddActivity add = started(ViolationCarAddActivity.class).get();
        type(add, R.id.et_no, "浙A12345");
        click(add.findViewById(R.id.tv_type));
        // Type and belong are chosen from dialogs, not typed.
        pick("小型汽车");
        type(add, R.id.et_engine, "E123456");
        click(add.findViewById(R.id.tv_belong));
        pick("私家车");
        type(add, R.id.et_frame, "LSVAB2180E2100001");
        // Submitting starts the query, which asks for payment first.
        click(add.findViewById(R.id.tv_submit));

        // pay first (7001): the half-price share offer, declined, then the payment
        // (the progress dialog shows first)
        waitFor("share offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
        // Cancel declines the share offer, and the payment dialog follows.
        clickInDialog(R.id.tv_cancel);
        payWithAlipay();
        // Unpaid, the add screen stays open.
        assertFalse(add.isFinishing());

        // the queried car is kept with the user and listed
        listController.pause().resume();
        // After the resume, the list shows the car once it has loaded.
        final RecyclerView list = cars.findViewById(R.id.rv_content);
        waitFor("car listed", () -> findText(list, "浙A12345") != null);
    }

    @Test
    public void violationRowsShowTheScoreAndTheFine()
    {
        // One unprocessed violation, with its score and fine given as strings.
        final ViolationDataModel violation = new ViolationDataModel();
        violation.setVioTime("2024-05-01 08:30");
        violation.setHandleSign(1);
        violation.setVioScore("3");
        violation.setVioFine("200");
        violation.setVioAction("违反禁令标志");
        final ViolationDataResponseData data = new ViolationDataResponseData();
        data.setVioTotal("1");
        data.setScoreTotal("3");
        data.setFindTotal("200");
        data.setNoProcessList(Collections.singletonList(violation));
        // No processed violations.
        data.setProcessList(Collections.<ViolationDataModel>emptyList());

        // as the add screen opens it with a query's answer
        ViolationCarDetailActivity.launchDetail(start(ViolationCarListActivity.class).get(), data);
        final ViolationCarDetailActivity detail = started(ViolationCarDetailActivity.class).get();
        // The row is found by its action text; the text's parent is the item that holds the score
        // and fine views.
        final View row = findText(detail, "违反禁令标志");
        assertNotNull(row);
        final View item = (View) row.getParent();
        assertEquals("3", ((TextView) item.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("200", ((TextView) item.findViewById(R.id.tv_fine)).getText().toString());
    }

    @Test
    public void vinQueryReachesThePaymentAndStaysUnpaid()
    {
        final VinCarInfoActivity vin = start(VinCarInfoActivity.class).get();
        type(vin, R.id.et_vin, "LSVAB2180E2100001");
        click(vin.findViewById(R.id.tv_query));
        // Querying a VIN asks for payment; the wait lasts until PaymentDialog is the latest
        // dialog.
        waitFor("payment", () -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        payWithAlipay();
        // Unpaid, the VIN info stays hidden.
        assertEquals(View.GONE, vin.findViewById(R.id.view_vin_info).getVisibility());
    }
}
