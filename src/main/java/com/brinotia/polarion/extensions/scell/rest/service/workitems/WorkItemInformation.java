/*
 * Holds a snapshot of a work item's project, id, type, title, status, creation time, priority,
 * attachments and hyperlinks, built through the nested builder. Instances expose only getters.
 * Values set on the builder are passed unchanged to the constructor when build is called, and any
 * field never set stays null.
 */
package com.brinotia.polarion.extensions.scell.rest.service.workitems;

import com.brinotia.polarion.extensions.scell.rest.model.NameValueDto;

import java.time.LocalDateTime;
import java.util.List;

public class WorkItemInformation {
    private String projectId;
    private String id;
    private WorkItemTypeInformation type;
    private String title;
    private WorkItemStatusInformation status;
    private LocalDateTime created;
    /**
     * The boxed Float lets a missing priority be null rather than 0.
     */
    private Float priority;
    /**
     * The list is stored by reference, so later changes to the list that was passed in show
     * through getAttachments.
     */
    private List<String> attachments;
    private List<NameValueDto> hyperLinks;

    /**
     * The constructor is package-private, so code outside this package creates instances only
     * through builder().
     */
    WorkItemInformation(String projectId, String id, WorkItemTypeInformation type, String title, WorkItemStatusInformation status, LocalDateTime created, Float priority, List<String> attachments, List<NameValueDto> hyperLinks) {
        this.projectId = projectId;
        this.id = id;
        this.type = type;
        this.title = title;
        this.status = status;
        this.created = created;
        this.priority = priority;
        this.attachments = attachments;
        this.hyperLinks = hyperLinks;
    }

    /**
     * Each call returns a new, empty builder, so separate callers never share builder state.
     */
    public static WorkItemInformationBuilder builder() {
        return new WorkItemInformationBuilder();
    }

    public String getProjectId() {
        return projectId;
    }

    public String getId() {
        return id;
    }

    public WorkItemTypeInformation getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public WorkItemStatusInformation getStatus() {
        return status;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public Float getPriority() {
        return priority;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public List<NameValueDto> getHyperLinks() {
        return hyperLinks;
    }

    /**
     * Mutable builder whose setters overwrite their field and return the same builder so that
     * calls can be chained. A field may be set again before build, and the last value wins.
     */
    public static class WorkItemInformationBuilder {
        private String projectId;
        private String id;
        private WorkItemTypeInformation type;
        private String title;
        private WorkItemStatusInformation status;
        private LocalDateTime created;
        private Float priority;
        private List<String> attachments;
        private List<NameValueDto> hyperLinks;

        WorkItemInformationBuilder() {
        }

        public WorkItemInformationBuilder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public WorkItemInformationBuilder id(String id) {
            this.id = id;
            return this;
        }

        public WorkItemInformationBuilder type(WorkItemTypeInformation type) {
            this.type = type;
            return this;
        }

        public WorkItemInformationBuilder title(String title) {
            this.title = title;
            return this;
        }

        public WorkItemInformationBuilder status(WorkItemStatusInformation status) {
            this.status = status;
            return this;
        }

        public WorkItemInformationBuilder created(LocalDateTime created) {
            this.created = created;
            return this;
        }

        public WorkItemInformationBuilder priority(Float priority) {
            this.priority = priority;
            return this;
        }

        public WorkItemInformationBuilder attachments(List<String> attachments) {
            this.attachments = attachments;
            return this;
        }

        public WorkItemInformationBuilder hyperLinks(List<NameValueDto> hyperLinks) {
            this.hyperLinks = hyperLinks;
            return this;
        }

        /**
         * build can be called repeatedly, and each call makes a new instance from the current
         * values. Instances built from one builder share the same list objects.
         */
        public WorkItemInformation build() {
            return new WorkItemInformation(projectId, id, type, title, status, created, priority, attachments, hyperLinks);
        }

        /**
         * Shows the builder's current values, with null for fields not yet set.
         */
        @Override
        public String toString() {
            return "WorkItemInformation.WorkItemInformationBuilder(projectId=" + this.projectId + ", id=" + this.id + ", type=" + this.type + ", title=" + this.title + ", status=" + this.status + ", created=" + this.created + ", priority=" + this.priority + ", attachments=" + this.attachments + ", hyperLinks=" + this.hyperLinks + ")";
        }
    }
}
