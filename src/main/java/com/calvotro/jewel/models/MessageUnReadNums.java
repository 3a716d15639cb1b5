/*
 * Pairs an unread count with an alias string, and the chained setters can replace either value
 * afterwards.
 */
package com.calvotro.jewel.models;

public class MessageUnReadNums {

    String mAlias;
    int mUnReadedNum;

    /**
     * The count comes first, then the alias. There is no range check, so a negative count is
     * stored as given.
     */
    public MessageUnReadNums(int unReadedNum, String alias) {
        mUnReadedNum = unReadedNum;
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }

    public int getUnReadedNum() {
        return mUnReadedNum;
    }

    public MessageUnReadNums setAlias(String alias) {
        mAlias = alias;
        return this;
    }

    public MessageUnReadNums setUnReadedNum(int unReadedNum) {
        mUnReadedNum = unReadedNum;
        return this;
    }
}
