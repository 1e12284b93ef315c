// Stand-in for the host's services (the ALM server is not available here): projects, work items,
// modules, their history, the repository and the security service, all in memory.
package standin.host;

import com.polarion.alm.projects.IProjectService;
import com.polarion.alm.projects.model.IProject;
import com.polarion.alm.tracker.IModuleManager;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.alm.tracker.internal.model.HyperlinkStruct;
import com.polarion.alm.tracker.model.IModule;
import com.polarion.alm.tracker.model.ITrackerProject;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.platform.core.IPlatform;
import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.persistence.IDataService;
import com.polarion.platform.persistence.diff.IChange;
import com.polarion.platform.persistence.diff.IDiffManager;
import com.polarion.platform.persistence.model.IPObject;
import com.polarion.platform.persistence.model.IPObjectList;
import com.polarion.platform.security.ISecurityService;
import com.polarion.platform.service.repository.IRepositoryReadOnlyConnection;
import com.polarion.platform.service.repository.IRepositoryService;
import com.polarion.subterra.base.location.ILocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.PrivilegedAction;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads a data folder:
 * projects/P/workitems/ID.properties (title, type, status, priority, created, hyperlinks),
 * projects/P/workitems/ID/ (its attachments), projects/P/modules/SPACE/MODULE/ (a module and its
 * attachments) and repo/ (the "default" repository).
 */
public final class Store implements IPlatform, ITrackerService, IModuleManager, IProjectService, IRepositoryService,
        ISecurityService, IDataService, IDiffManager {

    /** A list of persistent objects. */
    public static class PList<T> extends ArrayList<T> implements IPObjectList<T> {
    }

    /** A project; its id is its context name. */
    public static class Project extends PObject implements ITrackerProject {
        /**
         * A project here has only an id; it keeps no work items or modules itself, and those are
         * looked up in this store by the key "projectId/id".
         */
        Project(String id) {
            super(id);
        }
    }

    private static Store instance;

    public final Map<String, Project> projects = new LinkedHashMap<>();
    public final Map<String, WorkItem> workItems = new LinkedHashMap<>();
    public final Map<String, Module> modules = new LinkedHashMap<>();
    private final File repository;
    private final AtomicInteger revision = new AtomicInteger();
    private final ThreadLocal<String> user = ThreadLocal.withInitial(() -> "admin");

    private Store(File repository) {
        this.repository = repository;
    }

    public static Store get() {
        return instance;
    }

    /** Loads the data folder and makes it the platform's services. */
    public static Store load(File data) throws IOException {
        instance = new Store(new File(data, "repo"));
        PlatformContext.setPlatform(instance);
        for (File projectDir : list(new File(data, "projects"))) {
            String projectId = projectDir.getName();
            instance.projects.put(projectId, new Project(projectId));
            for (File file : list(new File(projectDir, "workitems"))) {
                if (file.getName().endsWith(".properties")) {
                    instance.loadWorkItem(data, projectId, file);
                }
            }
            for (File space : list(new File(projectDir, "modules"))) {
                for (File moduleDir : list(space)) {
                    Module module = new Module(projectId, space.getName() + "/" + moduleDir.getName());
                    attach(module, moduleDir);
                    module.save();
                    instance.modules.put(projectId + "/" + module.getId(), module);
                }
            }
        }
        return instance;
    }

    private void loadWorkItem(File data, String projectId, File file) throws IOException {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        }
        WorkItem workItem = new WorkItem(projectId, file.getName().replace(".properties", ""));
        workItem.title = properties.getProperty("title", workItem.getId());
        workItem.type = new Option(properties.getProperty("type", "task"));
        workItem.status = new Option(properties.getProperty("status", "open"));
        workItem.priority = new Option(properties.getProperty("priority", "50.0"));
        workItem.created = Date.from(LocalDate.parse(properties.getProperty("created", "2024-01-01"))
                .atStartOfDay(ZoneId.systemDefault()).toInstant());
        // "${data}" in a link stands for the data folder, so file: links work wherever it lies
        for (String uri : properties.getProperty("hyperlinks", "").split("\\s+")) {
            if (!uri.isEmpty()) {
                workItem.hyperlinks.add(new HyperlinkStruct(uri.replace("${data}", data.getAbsolutePath())));
            }
        }
        attach(workItem, new File(file.getParentFile(), workItem.getId()));
        workItem.save();
        workItems.put(projectId + "/" + workItem.getId(), workItem);
    }

    private static void attach(Owner<?> owner, File folder) throws IOException {
        for (File file : list(folder)) {
            owner.createAttachment(file.getName(), file.getName(), new FileInputStream(file)).save();
        }
    }

    private static List<File> list(File folder) {
        File[] files = folder.listFiles();
        return files == null ? List.of() : Arrays.stream(files).sorted().toList();
    }

    String nextRevision() {
        return String.valueOf(revision.incrementAndGet());
    }

    String currentUser() {
        return user.get();
    }

    @Override
    public Object lookupService(Class<?> serviceType) {
        return serviceType.isInstance(this) ? this : null;
    }

    @Override
    public <T> T doAsSystemUser(PrivilegedAction<T> action) {
        // Only the user name that save records changes to "polarion" for the call, and the
        // caller's name is restored even if the action throws; no permissions are checked or
        // raised, as they would be by the platform's security service.
        String caller = user.get();
        user.set("polarion");
        try {
            return action.run();
        } finally {
            user.set(caller);
        }
    }

    @Override
    public IProjectService getProjectsService() {
        return this;
    }

    @Override
    public IProject getProject(String projectId) {
        return projects.get(projectId);
    }

    @Override
    public ITrackerProject getTrackerProject(String projectId) {
        return projects.get(projectId);
    }

    @Override
    public IModuleManager getModuleManager() {
        return this;
    }

    @Override
    public IModule getModule(IProject project, ILocation location) {
        return modules.get(project.getId() + "/" + location);
    }

    @Override
    public IWorkItem getWorkItem(String projectId, String workItemId) {
        return workItems.get(projectId + "/" + workItemId);
    }

    @Override
    public IWorkItem getWorkItemWithRevision(String projectId, String workItemId, String revision) {
        // An unknown work item id throws NullPointerException here, and an unknown revision gives
        // null.
        return workItems.get(projectId + "/" + workItemId).revisions.get(revision);
    }

    @Override
    public IPObjectList<IWorkItem> queryWorkItems(String query, String sort) {
        return queryWorkItems(null, query, sort);
    }

    /**
     * Takes only the form "attachments.fileName:a b c": the work items with an attachment whose
     * file name holds one of the words.
     */
    @Override
    public IPObjectList<IWorkItem> queryWorkItems(IProject project, String query, String sort) {
        String prefix = "attachments.fileName:";
        if (!query.startsWith(prefix)) {
            throw new IllegalArgumentException("Unsupported query: " + query);
        }
        List<String> words = List.of(query.substring(prefix.length()).toLowerCase(Locale.ROOT).trim().split("\\s+"));
        PList<IWorkItem> result = new PList<>();
        // The sort argument is ignored: matches come in load order, that is by project folder name
        // and then by properties file name.
        workItems.values().stream()
                .filter(w -> project == null || w.getProjectId().equals(project.getId()))
                .filter(w -> w.attachments.stream().anyMatch(a -> words.stream()
                        .anyMatch(a.getFileName().toLowerCase(Locale.ROOT)::contains)))
                .forEach(result::add);
        return result;
    }

    @Override
    public IRepositoryReadOnlyConnection getReadOnlyConnection(String repositoryName) {
        if (!"default".equals(repositoryName)) {
            throw new IllegalArgumentException("Unknown repository " + repositoryName);
        }
        return location -> {
            try {
                // A path that is not in the repo folder fails only when it is read, as an
                // UncheckedIOException.
                return new FileInputStream(new File(repository, location.toString()));
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    @Override
    public IDiffManager getDiffManager() {
        return this;
    }

    @Override
    public IChange[] generateHistory(IPObject object, Set<String> fields) {
        // The fields argument is ignored, so every save of the object is returned, oldest first,
        // with its revision, user and time only.
        return ((PObject) object).history.toArray(new IChange[0]);
    }

    /** Deletes an attachment from its work item or module. */
    @Override
    public void delete(IPObject object) {
        // Only attachments can be deleted here, and any other object fails the cast; the
        // attachment leaves its owner's list at once, with no save and no history entry.
        Attachment attachment = (Attachment) object;
        attachment.owner.attachments.remove(attachment);
    }
}
