/*
 * Adds a File menu entry that builds an HTTPS project from the current project through
 * HttpsProjectService, passing true. Each context lookup yields a new instance bound to that
 * context, and the no-argument constructor makes one with a null context.
 */
package com.zenridor.saveas;

import com.zenridor.common.LWEI18N;
import com.zenridor.common.LWEImageUtils;
import com.zenridor.core.project.AbstractContextProjectAction;
import com.zenridor.core.project.security.HttpsProjectService;

import javax.swing.Action;
import javax.swing.Icon;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

@ActionID(category = "File", id = "com.zenridor.saveas.ExportHttpsProjectAction")
@ActionRegistration(displayName = "#CTL_ExportHttpsProjectAction", lazy = false)
@ActionReference(path = "Menu/File", position = 1370)
public class ExportHttpsProjectAction extends AbstractContextProjectAction {
    /**
     * Base name of the scaled company icon, looked up as a png in getIcon.
     */
    private final String iconName = "httpsProject";

    public ExportHttpsProjectAction() {
        this(null);
    }

    public ExportHttpsProjectAction(Lookup context) {
        super(context);
    }

    @Override
    protected String getDisplayName() {
        return LWEI18N.getInstance().getProperty("i18n.action.ex-https-project.displayname", "Export as BM Https Project");
    }

    @Override
    public void actionPerformed(Lookup context) {
        // Uses the project resolved by the base class rather than the passed lookup;
        // SaveToSDCardAction calls the same service with false before its copy.
        HttpsProjectService.buildHttpsProject(getUDWProject(),true);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new ExportHttpsProjectAction(actionContext);
    }

    @Override
    protected Icon getIcon() {
        return LWEImageUtils.getCompanyScaleIcon(iconName, "png");
    }
}
