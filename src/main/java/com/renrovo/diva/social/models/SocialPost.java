/*
 * Holds one social post's id, message text, author nick, elapsed-time text and avatar image URL,
 * plus a command that performs a retweet on it. canRetweed and doRetweet pass the post itself to
 * that command, so what they do depends on the command that was set. Equality and hashing use the
 * five string fields and leave the command out.
 */
package com.renrovo.diva.social.models;

import com.renrovo.diva.binding.interfaces.ICommand;

public class SocialPost {

	/**
	 * Each string field starts empty here or at its declaration, and the command starts as
	 * ICommand.empty, so getters return non-null values until a setter stores null.
	 */
	public SocialPost() 
	{
		avatarImgUrl = ""; 
		elapsedTime = "";
		retweetCommand = ICommand.empty;		
	}	
	
	private String id = "";
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }	
	
	private String msg = "";	
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }

	private String nick = "";	
	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }

	private String elapsedTime;
	public String getElapsedTime() { return elapsedTime; }
	public void setElapsedTime(String elapsedTime) { this.elapsedTime = elapsedTime; }

	private String avatarImgUrl;
	public String getAvatarImgUrl() { return avatarImgUrl; }
	public void setAvatarImgUrl(String avatarImgUrl) { this.avatarImgUrl = avatarImgUrl; }	

	private ICommand retweetCommand;
	public ICommand getRetweetCommand() { return retweetCommand; }
	/**
	 * A null argument is replaced by ICommand.empty, so retweetCommand is never null and
	 * canRetweed and doRetweet can call it directly.
	 */
	public void setRetweetCommand(ICommand value) { 
		if (value == null)
			retweetCommand = ICommand.empty;
		else
			retweetCommand = value; 
	}
	
	public boolean canRetweed() {
		return retweetCommand.canExecute(this);
	}
	
	public void doRetweet() {
		retweetCommand.execute(this);
	}
	
	/**
	 * Combines avatarImgUrl, elapsedTime, id, msg and nick with the 31 multiplier, counting null
	 * as 0. These are the same fields equals compares, so equal posts hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((avatarImgUrl == null) ? 0 : avatarImgUrl.hashCode());
		result = prime * result
				+ ((elapsedTime == null) ? 0 : elapsedTime.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((msg == null) ? 0 : msg.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		return result;
	}

	/**
	 * Two posts with the same strings but different retweet commands compare equal. Because
	 * getClass is compared, a subclass instance never equals a plain SocialPost.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SocialPost other = (SocialPost) obj;
		if (avatarImgUrl == null) {
			if (other.avatarImgUrl != null)
				return false;
		} else if (!avatarImgUrl.equals(other.avatarImgUrl))
			return false;
		if (elapsedTime == null) {
			if (other.elapsedTime != null)
				return false;
		} else if (!elapsedTime.equals(other.elapsedTime))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (msg == null) {
			if (other.msg != null)
				return false;
		} else if (!msg.equals(other.msg))
			return false;
		if (nick == null) {
			if (other.nick != null)
				return false;
		} else if (!nick.equals(other.nick))
			return false;
		return true;
	}
	
}
