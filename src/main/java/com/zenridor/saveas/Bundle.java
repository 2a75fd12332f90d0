/*
 * Looks up the localized labels of the three File menu actions by key from the package's NbBundle
 * resources; the private constructor keeps it a holder of static methods only.
 */
package com.zenridor.saveas;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_ExportHttpsProjectAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ExportHttpsProjectAction");
    }

    static String CTL_SaveAsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveAsAction");
    }

    static String CTL_SaveToSDCardAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveToSDCardAction");
    }

    private Bundle() {
    }
}
