// Stand-in for the AES ads network library, which is not available here: a promoted app.
package com.aes.aesadsnetwork.model;

public class AdApp {
    public String title;
    public String iconUrl;
    public String packageName;
}
