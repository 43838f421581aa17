package com.solvalin.model;

/**
 * The signed-in user of the car-alarm cloud API, kept as JSON by the session.
 */
public class UsetDTO {
    public String CorrelationId;
    public int ResultCode;
    public String ErrorMessage;
    public String UserToken;
    public String username;
    public String password;
}
