/*
 * Drives a toolbar menu item that shows how many vaults a filter has selected, and reports filter
 * clicks and selection changes to analytics. The menu item and filter helper live in static fields
 * shared by every caller. The FilterListener held in Companion, created when the class loads, is
 * both the setup entry point and the helper's count listener. setupMenuItem must run before any
 * count change arrives, because the refresh reads the stored item and throws when it is unset.
 */
package app.sync.identity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.room.RoomEntity;

import java.util.ArrayList;
import java.util.Collection;

import analytics.Analytics;
import filter.FilterEntityHelper;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class VaultFilterMenu {
   /**
    * Holds the inflated menu item; it stays null until setupMenuItem stores one.
    */
   private static MenuItem vaultFilterItem = null;
   private static FilterEntityHelper filterHelper;
   public static final VaultFilterMenu.FilterListener Companion;


   public static final FilterEntityHelper getFilterHelper() {
      return filterHelper;
   }

   public static final MenuItem getVaultFilterItem() {
      return vaultFilterItem;
   }

   public static final void setFilterHelper(FilterEntityHelper helper) {
      filterHelper = helper;
   }

   public static final void setVaultFilterItem(MenuItem item) {
      vaultFilterItem = item;
   }

   static {
      Companion = new VaultFilterMenu.FilterListener((DefaultConstructorMarker)null);
      // The helper starts as the shared FilterEntityHelper instance and is replaced by whatever
      // helper setupMenuItem receives.
      filterHelper = FilterEntityHelper.Companion.getInstance();
   }

   public static final class FilterListener implements FilterEntityHelper.FilterCountListener {
      private FilterListener() {
      }

      public FilterListener(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * A menu item without an action view gets no click handling and no counter display.
       */
      private final void attachClickAction(MenuItem menuItem, final Function0 onClickAction) {
         View actionView = menuItem.getActionView();
         if(actionView != null) {
            this.bindClickListener(actionView, onClickAction);
         }
      }

      private final void bindClickListener(final View view, final Function0 onClickAction) {
         this.updateCounterViews(view);
         view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clickedView) {
               VaultFilterMenu.FilterListener.handleFilterClick(onClickAction, clickedView);
            }
         });
      }

      /**
       * The analytics click event is sent before the caller's action runs, once per click.
       */
      private static final void handleFilterClick(Function0 onClickAction, View view) {
         Intrinsics.checkNotNullParameter(onClickAction, "$onClickAction");

         VaultFilterMenu.FilterListener Companion = VaultFilterMenu.Companion;
         Analytics.getInstance().sendVaultFilterClickEvent();
         onClickAction.invoke();
      }

      /**
       * A selected count of -1 means all vaults and shows an empty counter with the all-selected
       * icon visible. Any other count, for example 3, shows 3 and hides the icon (8 is GONE, 0 is
       * VISIBLE).
       */
      private final void updateCounterViews(View view) {
         TextView counterView = (AppCompatTextView)view.findViewById(R.id.selected_vaults_counter);
         View allSelectedIcon = (AppCompatImageView)view.findViewById(R.id.all_selected_icon);
         int selectedCount = VaultFilterMenu.getFilterHelper().getSelectedVaultCount();
         if(selectedCount != -1) {
            counterView.setText((CharSequence)String.valueOf(selectedCount));
            allSelectedIcon.setVisibility(8);
         } else {
            counterView.setText((CharSequence)"");
            allSelectedIcon.setVisibility(0);
         }

      }

      @Override
      public void onFilterCountChanged(int filterCount) {
         MenuItem vaultFiltersMenuItem = VaultFilterMenu.getVaultFilterItem();
         if(vaultFiltersMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vaultFilterItem");
            vaultFiltersMenuItem = null;
         }

         View actionView = ((MenuItem)vaultFiltersMenuItem).getActionView();
         if(actionView != null) {
            VaultFilterMenu.Companion.updateCounterViews(actionView);
         }
      }

      /**
       * The order matters. The helper is stored and this listener registered on it, then the menu
       * is inflated and the item found and stored, then the click action is attached, which also
       * draws the counter once when the item has an action view. The stored item is returned.
       */
      public final MenuItem setupMenuItem(FilterEntityHelper filterEntityHelper, Menu menu, MenuInflater menuInflater, Function0 onClickAction) {
         Intrinsics.checkNotNullParameter(filterEntityHelper, "filterEntityHelper");
         Intrinsics.checkNotNullParameter(menu, "menu");
         Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
         Intrinsics.checkNotNullParameter(onClickAction, "onClickAction");
         VaultFilterMenu.setFilterHelper(filterEntityHelper);
         VaultFilterMenu.getFilterHelper().setOnFilterCountChangedListener(this);
         menuInflater.inflate(R.menu.vault_filter_menu, menu);
         MenuItem menuItem = menu.findItem(R.id.vault_filter_menu_item);
         Intrinsics.checkNotNullExpressionValue(menuItem, "findItem(...)");
         VaultFilterMenu.setVaultFilterItem(menuItem);
         MenuItem vaultFiltersMenuItem = VaultFilterMenu.getVaultFilterItem();
         if(vaultFiltersMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vaultFilterItem");
         } else {
            menuItem = vaultFiltersMenuItem;
         }

         this.attachClickAction(menuItem, onClickAction);
         vaultFiltersMenuItem = VaultFilterMenu.getVaultFilterItem();
         if(vaultFiltersMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vaultFilterItem");
            return null;
         } else {
            return (MenuItem)vaultFiltersMenuItem;
         }
      }

      /**
       * Reports a selection change to analytics without changing the helper. The new id list is
       * the current selection with vaultId added or removed: with 5 and 7 selected and 7
       * unselected, it sends one id and no reserved flag.
       */
      public final void updateSelectedVaults(long vaultId, boolean selected) {
         Iterable<RoomEntity> selectedVaults = VaultFilterMenu.getFilterHelper().getSelectedVaults();
         Collection<Long> vaultIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedVaults, 10));
         for (RoomEntity vault : selectedVaults) {
            vaultIds.add(vault.getId());
         }

         ArrayList<Long> ids = new ArrayList<>(vaultIds);
         Long id = vaultId;
         if(selected) {
            ids.add(id);
         } else {
            // Passing a Long picks remove(Object), so one matching id value is removed rather than
            // an index; an absent id leaves the list unchanged.
            ids.remove(id);
         }

         // Looks for the reserved id -1024 among the selected ids
         boolean hasReservedVault = false;
         if(!ids.isEmpty()) {
            for (Long selectedId : ids) {
               if(selectedId == null || selectedId.longValue() != -1024L) {
                  continue;
               }
               hasReservedVault = true;
               break;
            }
         }

         Analytics.getInstance().sendVaultFilterChangedEvent(ids.size(), hasReservedVault);
      }
   }
}
