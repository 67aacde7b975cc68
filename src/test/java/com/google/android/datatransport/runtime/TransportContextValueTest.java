/*
 * Checks a value class built through its nested Builder. Equality and hashing compare the backend
 * name, the priority and the extras array by content. build names every unset required property in
 * one exception message.
 */
package com.google.android.datatransport.runtime;

import static org.junit.Assert.*;

import com.google.android.datatransport.Priority;

import org.junit.Test;

public class TransportContextValueTest {

    /**
     * Builds through TransportContextValue.Builder directly; the first test compares the result
     * with one from TransportContext.builder() to show that both routes give equal objects.
     */
    static TransportContext make(String name, byte[] extras, Priority p) {
        return new TransportContextValue.Builder().setBackendName(name).setExtras(extras).setPriority(p).build();
    }

    @Test
    public void equalsComparesValuesAndExtrasByContent() {
        TransportContext x = make("cct", new byte[] {1, 2}, Priority.HIGHEST);
        TransportContext lib = TransportContext.builder().setBackendName("cct")
                .setExtras(new byte[] {1, 2}).setPriority(Priority.HIGHEST).build();
        assertEquals(x, lib);
        assertEquals(x, make("cct", new byte[] {1, 2}, Priority.HIGHEST));
        assertEquals(x.hashCode(), make("cct", new byte[] {1, 2}, Priority.HIGHEST).hashCode());
        // Null extras on both sides still compare equal and hash alike, so equality has to handle
        // a null array without throwing.
        assertEquals(make("cct", null, Priority.DEFAULT), make("cct", null, Priority.DEFAULT));
        assertEquals(make("cct", null, Priority.DEFAULT).hashCode(), make("cct", null, Priority.DEFAULT).hashCode());

        assertNotEquals(x, make("cct", new byte[] {1, 3}, Priority.HIGHEST));
        // A null array compared with a filled one gives inequality, not an exception.
        assertNotEquals(x, make("cct", null, Priority.HIGHEST));
        assertNotEquals(x, make("other", new byte[] {1, 2}, Priority.HIGHEST));
        assertNotEquals(x, make("cct", new byte[] {1, 2}, Priority.VERY_LOW));
        assertNotEquals(x, "cct");
    }

    @Test
    public void builderNamesEveryMissingPropertyAndRejectsNull() {
        try {
            new TransportContextValue.Builder().build();
            fail();
        } catch (IllegalStateException e) {
            // Missing names appear in a fixed order, separated by single spaces. extras is not
            // listed, so it is optional.
            assertEquals("Missing required properties: backendName priority", e.getMessage());
        }
        try {
            new TransportContextValue.Builder().setBackendName("cct").build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: priority", e.getMessage());
        }
        // Each setter rejects null at once with a NullPointerException, before build is ever
        // called.
        try {
            new TransportContextValue.Builder().setBackendName(null);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            new TransportContextValue.Builder().setPriority(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
