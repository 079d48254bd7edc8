package com.cm.purchase.check.exception;

import com.cm.purchase.check.thrift.ErrorCode;

//All exceptions in ICM SDK PURCHASE check products are of this type
public final class PurchaseCheckException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	//the ErrorCode value associated with this exception 
	private ErrorCode errorCode = ErrorCode.CLIENT_APPLICATION_EXCEPTION;	
	
	public PurchaseCheckException(ErrorCode errorCode, String message)
	{
		super(message);		
		// The code is stored unchecked and may be null.
		this.errorCode = errorCode;
	}
	
	public PurchaseCheckException(ErrorCode errorCode, String message, Throwable cause)
	{
		super(message, cause);		
		this.errorCode = errorCode;
	}
	
	public PurchaseCheckException(String message)
	{
		super(message);
	}
	
	public PurchaseCheckException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
