/*
 * Holds one page of expense results: Int page counts, String page number and size, and two lists
 * of the same nested record type.
 */
package com.privevo.baoyingapp.ui.member.entity

data class ExpenseRecordEntity(
    val pageCount: Int,
    val pageTotal: Int,
    val pageNo: String,
    val pageSize: String,
    val expenseDetailsList: List<ExpenseRecordBean>,
    val expenseDetailsOtherList: List<ExpenseRecordBean>
) {
    /**
     * All fields are Strings, quantity and amounts included, so arithmetic needs parsing first.
     */
    data class ExpenseRecordBean(
        val expenseDMobile: String,
        val expenseDStationcode: String,
        val expenseDStationname: String,
        val expenseDOrderid: String,
        val expenseDBuydate: String,
        val expenseDGdcode: String,
        val expenseDCommname: String,
        val expenseDQty: String,
        val expenseDStdtotal: String,
        val expenseDRealamt: String,
        val expenseDType: String
    )
}
