package com.zenridor.core.project;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Base of the actions on the UDW project: works on the project in its context, or on the open one.
 */
public abstract class AbstractContextProjectAction extends AbstractAction implements ContextAwareAction {

    private final Lookup context;

    protected AbstractContextProjectAction(Lookup context) {
        // A null context, as the no-argument constructors pass, follows the global selection.
        this.context = null == context ? Utilities.actionsGlobalContext() : context;
        putValue(NAME, getDisplayName());
        putValue(SMALL_ICON, getIcon());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed(context);
    }

    /**
     * The project in the context; where it holds none, the open project (one is open at a time).
     */
    public Project getUDWProject() {
        Project project = context.lookup(Project.class);
        if (null == project) {
            Project[] openProjects = OpenProjects.getDefault().getOpenProjects();
            project = openProjects.length > 0 ? openProjects[0] : null;
        }
        return project;
    }

    protected abstract String getDisplayName();

    protected abstract Icon getIcon();

    public abstract void actionPerformed(Lookup context);
}
