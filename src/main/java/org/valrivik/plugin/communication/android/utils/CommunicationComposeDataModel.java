/*
 * Keeps the editable state of a draft message loaded from a draft reply: subject, body,
 * attachments, addressees as directory entries, and the current addressee search text. The
 * constructor derives each editable field from the reply once. Later setters change only this
 * model, while the reply itself stays reachable, unchanged, through its getter.
 */
package org.valrivik.plugin.communication.android.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.valrivik.platform.android.utils.ListUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.communication.thrift.CommAttachment;
import org.valrivik.plugin.communication.thrift.CommGetDraftReply;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;

/**
 * 
 * CommunicationComposeDataModel.java
 * 
 * Class used to hold all information relative to a draft
 * email.
 * 
 *
 */
public class CommunicationComposeDataModel {
	
	private final CommGetDraftReply response;
	
	private String addresseeSearchQuery, subject, body;
	private List<CommAttachment> attachments;
	private List<DirectoryEntry> directoryEntries;
	
	public CommunicationComposeDataModel(CommGetDraftReply response) {
		this.response = response;
		this.subject = response.title;
		// A null body becomes empty, and each <br> tag becomes a newline, so "Hi<br>there" is
		// shown as two lines.
		this.body = StringUtils.treatNullAsEmpty(response.body).replace("<br>","\n");
		this.addresseeSearchQuery = "";
		// Copied into a new list, so adding or removing attachments here leaves the reply's own
		// list as it was; a null list gives an empty one.
		this.attachments = new ArrayList<CommAttachment>(ListUtils.treatNullAsEmpty(response.attachments));
		this.directoryEntries = convertToList(response.addressees);
	}

	public CommGetDraftReply getResponse() {
		return response;
	}

	public void setAddresseeSearchQuery(String addresseeSearchQuery) {
		this.addresseeSearchQuery = addresseeSearchQuery;
	}

	public String getAddresseeSearchQuery() {
		return addresseeSearchQuery;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setDirectoryEntries(List<DirectoryEntry> directoryEntries) {
		this.directoryEntries = directoryEntries;
	}

	public List<CommAttachment> getAttachments() {
		return attachments;
	}

	public List<DirectoryEntry> getDirectoryEntries() {
		return directoryEntries;
	}
	
	/**
	 * Turns each addressee into a directory entry with its id, title and subtitle and an empty
	 * url; a null set gives an empty list, and the order follows the set's iteration order.
	 */
	private List<DirectoryEntry> convertToList(Set<CommIdentifiableEntry> set) {
		List<DirectoryEntry> list = new ArrayList<DirectoryEntry>();
		if (set==null)
			return list;
		for(CommIdentifiableEntry element : set)
			list.add(new DirectoryEntry.Builder().
								id(element.id).
								title(element.title).
								subtitle(element.subtitle).
								url("").
								build());
		return list;
	}
}
