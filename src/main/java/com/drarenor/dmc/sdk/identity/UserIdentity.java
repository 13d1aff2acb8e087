/*
 * Holds a user name and a password. When built through the non-secure path, it also holds a
 * SHA-256 hash of that password, computed by AESCipher. getUserIdentity and the package-private
 * two-argument constructor both go through the three-argument constructor with secure false.
 * equals and hashCode use all three fields, so identities built secure and non-secure from the
 * same credentials never compare equal: the secure form keeps the hash in password and leaves
 * passwordHash null.
 */
package com.drarenor.dmc.sdk.identity;

import com.drarenor.dmc.sdk.util.AESCipher;

import java.util.Objects;

public class UserIdentity {
	
	/*
	 * 如果是第三方系统调用，提供只有用户知道的用户名和明文密码
	 * */
	private String userName;
	private String password;
	
	/*
	 * 如果是工作流调用，传递用户名和密码哈希值，使用SHA-256加密
	 * */
	private String passwordHash;
	
	public static UserIdentity getUserIdentity(String userName,String password) throws Exception{
		return new UserIdentity(userName,password);
	}
	
	/**
	 * The secure flag skips hashing, so the value given as passwordHash ends up in the password
	 * field and passwordHash stays null.
	 */
	public static UserIdentity getSecureUserIdentity(String userName,String passwordHash) throws Exception{
		return new UserIdentity(userName,passwordHash,true);
	}
	
	public UserIdentity(String userName,String password,boolean secure) throws Exception{
		this.userName = userName;
		if(secure) {
			this.password = password;
		}else {
			this.password  = password;
			// Any declared exception from the hash call propagates out of this constructor and out
			// of both static factories.
			this.passwordHash = AESCipher.getSHA256StrJava(password);
		}
	}
	
	UserIdentity(String userName,String password) throws Exception{
		this(userName,password,false);
	}
	
	/**
	 * Leaves all three fields null; setPassword computes no hash, so passwordHash stays null
	 * unless set directly.
	 */
	public UserIdentity(){
		
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPasswordHash() {
		return passwordHash;
	}
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof UserIdentity) {
			UserIdentity item = (UserIdentity) obj;
			// Equal when user name, password and password hash are all equal.
			return Objects.equals(this.userName, item.userName) && Objects.equals(this.password, item.password)
					&& Objects.equals(this.passwordHash, item.passwordHash);
		}
		return false;
	}
	
	/**
	 * XORs the hashes of the non-null fields and skips null ones, so equal objects always get
	 * equal values; with all fields null the result is 0.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		if (this.password != null) {
			hash = this.password.hashCode();
		}
		if (this.passwordHash != null) {
			hash = hash ^ this.passwordHash.hashCode();
		}
		if (this.userName != null) {
			hash = hash ^ this.userName.hashCode();
		}
		
		return hash;
	}
}
