/*
 * Builds the tool lists the tool centre shows, from four fixed groups. Each fragment class name is
 * the group's package prefix plus a class name. The featured and recent lists come from allTools,
 * which joins the groups in money, life, play, other order. The recent lists read the stored tags
 * through SettingsHelper and map them back to items.
 */
package com.elsavex.ybkj10.ui.tool

import android.content.Context
import com.elsavex.ybkj10.R
import com.elsavex.ybkj10.helper.SettingsHelper

/**
 * Every tool page under ui/toolcontent/list, by group. Each call builds new items, so changing
 * isSelected on one list leaves the others as they are.
 */
object ToolCatalog {
    /**
     * Prefixes build the class name: MONEY plus MoneyWageFragment gives
     * ...list.money.daycount.MoneyWageFragment.
     */
    private const val LIST = "com.elsavex.ybkj10.ui.toolcontent.list."
    private const val MONEY = LIST + "money.daycount."
    private const val LIFE = LIST + "life.capitalamount."
    private const val PLAY = LIST + "play."
    private const val OTHER = LIST + "other."
    /**
     * Tags of the featured tools: 1, 3, 8 and 11 pick 个税计算, 工资计算, 购房计算 and 日期计算, in allTools
     * order.
     */
    private val hotTags = listOf(1, 3, 8, 11)

    fun buildMoneyTools(): List<ToolItem> = listOf(
        ToolItem(1, "个税计算", R.drawable.tool_income_tax, MONEY + "MoneyIncomeTaxFragment"),
        ToolItem(2, "五险一金计算", R.drawable.tool_insurance, MONEY + "MoneyInsuranceFragment"),
        ToolItem(3, "工资计算", R.drawable.tool_wage, MONEY + "MoneyWageFragment"),
        ToolItem(4, "工作天数计算", R.drawable.tool_work_days, MONEY + "Money_DayFragment")
    )

    fun buildLifeTools(): List<ToolItem> = listOf(
        ToolItem(5, "大写金额转换", R.drawable.tool_capital_amount, LIFE + "LifeCapitalAmoutFragment"),
        ToolItem(6, "今日金价", R.drawable.tool_gold, LIFE + "LifeGoldFragment"),
        ToolItem(7, "农历日期", R.drawable.tool_lunar_date, LIFE + "LifeLunarDateFragment"),
        ToolItem(8, "购房计算", R.drawable.tool_loan, LIFE + "LifeLoanFragment")
    )

    fun buildPlayTools(): List<ToolItem> = listOf(
        ToolItem(9, "年龄计算", R.drawable.tool_age, PLAY + "PlayAgeFragment"),
        ToolItem(10, "BMI", R.drawable.tool_bmi, PLAY + "PlayBmiFragment"),
        ToolItem(11, "日期计算", R.drawable.tool_date, PLAY + "PlayDateFragment"),
        ToolItem(12, "进制转换", R.drawable.tool_number_base, PLAY + "PlayNumberChangeFragment"),
        ToolItem(13, "保质期计算", R.drawable.tool_shelf_life, PLAY + "PlayShelfLifeFragment")
    )

    fun buildOtherTools(): List<ToolItem> = listOf(
        ToolItem(14, "子女血型遗传计算", R.drawable.tool_blood_type, OTHER + "OtherBloodFragment"),
        ToolItem(15, "区号邮政编码", R.drawable.tool_postal_code, OTHER + "OtherPostalCodeFragment")
    )

    private fun allTools() = buildMoneyTools() + buildLifeTools() + buildPlayTools() + buildOtherTools()

    // The hot group repeats some tools of the other groups, with the hot badge.
    fun buildFeaturedTools(): List<ToolItem> = allTools().filter { it.tag in hotTags }.map { it.copy(isHot = true) }

    /**
     * The recent tools in the order SettingsHelper.saveRecent stored their tags; limited keeps the
     * first 8, as many as the recent sections hold.
     */
    fun filterToolsByIds(context: Context, limited: Boolean): List<ToolItem>? {
        val tools = allTools()
        // Stored tags are strings matched against tag.toString(); a tag that matches no tool is
        // dropped, and a repeated one appears twice. Example: stored 8, 3, 99 gives 购房计算 then
        // 工资计算. Nothing stored returns null, while an empty stored list stays an empty list.
        val recent = SettingsHelper.getRecentList(context)
            ?.mapNotNull { tag -> tools.find { it.tag.toString() == tag } } ?: return null
        return if (limited) recent.take(8) else recent
    }

    // Every recent tool, grouped as the tool centre groups them.
    fun groupToolsByCategory(context: Context): List<ToolItem>? {
        val recent = filterToolsByIds(context, false) ?: return null
        // Filtering allTools rather than recent puts the tools back in group order and drops
        // repeats, so recent 8, 3 comes out as 3 then 8.
        return allTools().filter { tool -> recent.any { it.tag == tool.tag } }
    }
}
