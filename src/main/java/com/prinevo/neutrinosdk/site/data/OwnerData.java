package com.prinevo.neutrinosdk.site.data;

/**
 * The signed-in user's own profile.
 */
public class OwnerData extends UserData {
    public OwnerData(long id, String name, String shortLink, String avatarURL, CountersData countersData,
                     PostsPack firstPostsPack, UserProfileState profileState) {
        super(id, name, shortLink, avatarURL, countersData, firstPostsPack, profileState);
    }
}
