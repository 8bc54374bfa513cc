/*
 * Checks data rules with the program running under FlirtTestRunner: stored tokens are decrypted
 * when read and rejected when not encrypted by the program; a server profile maps numeric codes to
 * enum values and tolerates unknown keys; and e-mail validation rejects partial, empty and null
 * input.
 */
package de.velvetec.flirtwiese.DataServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.velvetec.flirtwiese.AppTestSupport;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.FlirtTestRunner;

import net.talrelia.DataValidation;
import net.talrelia.crypto.BasicCryptoFunctionality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(FlirtTestRunner.class)
public class DataRulesTest
{
    @Test
    public void aTokenStoredEncryptedIsReadBackPlainAndAForeignOneNot()
    {
        Context context = RuntimeEnvironment.getApplication();
        FlirtAppSettings settings = AppTestSupport.dataService().getAppSettings();

        // Writes straight into the preferences file and key that the settings read, encrypted the
        // same way the program does it; commit() finishes before the read.
        context.getSharedPreferences("flirtwiese", Context.MODE_PRIVATE).edit()
                .putString("userToken", BasicCryptoFunctionality.encrypt("token-4711", context)).commit();
        assertEquals("token-4711", settings.getApiKey());

        // A Base64 text that encrypt did not produce must make getApiKey answer null, neither
        // passing the text on nor throwing.
        context.getSharedPreferences("flirtwiese", Context.MODE_PRIVATE).edit().putString("userToken", "bm90IGVuY3J5cHRlZA==").commit();
        assertNull(settings.getApiKey());
    }

    @Test
    public void aServerProfileMapsIdentifiersAndIgnoresUnknownKeys() throws Exception
    {
        // something_new is a key the model does not declare, so readValue succeeding shows that
        // unknown keys are ignored.
        UserProfile profile = new ObjectMapper().readValue("{\"profile_id\":7,\"username\":\"anna\",\"gender\":1,\"vote_state\":3,"
                + "\"vip\":true,\"city\":\"Berlin\",\"something_new\":1,\"image\":{\"image_id\":3}}", UserProfile.class);

        assertEquals(7, profile.getProfileId());
        // Numeric gender and vote codes map to the enum constant at that index, here 1 and 3.
        assertEquals(GenderIdentifier.values()[1], profile.getGenderIdentifier());
        assertEquals(VoteIdentifier.values()[3], profile.getVoteState());
        assertTrue(profile.isVip());
        // The server's "city" key ends up as the profile's hometown.
        assertEquals("Berlin", profile.getHometown());
    }

    @Test
    public void eMailValidation()
    {
        assertTrue(DataValidation.IsEmailValid("anna@example.org"));
        assertFalse(DataValidation.IsEmailValid("anna@"));
        assertFalse(DataValidation.IsEmailValid(""));
        // Null must give false rather than a NullPointerException.
        assertFalse(DataValidation.IsEmailValid(null));
    }
}
