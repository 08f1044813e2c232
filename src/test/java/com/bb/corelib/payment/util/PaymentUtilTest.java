/*
 * Checks that PaymentUtil maps sample card numbers to lowercase card type names and maps a type
 * name to a mipmap image id, running under Robolectric so the app's resources resolve.
 */
package com.bb.corelib.payment.util;

import static org.junit.Assert.assertEquals;

import com.bb.corelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Card type and card image from a card number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentUtilTest {

    @Test
    public void cardTypeAndImageFromTheNumber() {
        assertEquals("visa", PaymentUtil.getCardType("4111111111111111"));
        assertEquals("mastercard", PaymentUtil.getCardType("5555555555554444"));
        assertEquals("amex", PaymentUtil.getCardType("378282246310005"));
        assertEquals("discover", PaymentUtil.getCardType("6011111111111117"));
        // A number the mapping does not recognise yields an empty type string rather than null.
        assertEquals("", PaymentUtil.getCardType("3530111333300000"));
        int image = PaymentUtil.getCardImage(PaymentUtil.getCardType("378282246310005"));
        assertEquals(R.mipmap.stp_card_amex, image);
        // Loading the drawable throws Resources.NotFoundException if the id names no real
        // resource, so this line checks that the image exists.
        RuntimeEnvironment.getApplication().getDrawable(image);
        // A type name with no image gives 0, not an exception.
        assertEquals(0, PaymentUtil.getCardImage("JCB"));
    }
}
