/*
 * Lets the user pick a country dial code from a list read out of a raw JSON resource, with live
 * search. The chosen entry's name, en and code are returned with result code 1. countries keeps
 * every entry, and shown is the filtered subset that the adapter draws; filter rebuilds shown on
 * each text change.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.game.sdk.util.MResource;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 选择国家和地区的电话区号：可搜索，选中后以 resultCode 1 返回 name、en、code
 */
public class CountrySelecterActivity extends Activity {
    private final List<Country> countries = new ArrayList<Country>();
    private final List<Country> shown = new ArrayList<Country>();
    private ArrayAdapter<Country> adapter;

    /**
     * Gson fills these fields by name from the JSON. toString is what the ArrayAdapter shows, for
     * example the name followed by "  +86" for code 86.
     */
    static class Country {
        String name;
        String en;
        int code;

        @Override
        public String toString() {
            return name + "  +" + code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_country_code_selecter"));
        // The reader is closed automatically. Any read or parse failure is only printed and leaves
        // the list empty rather than closing the screen.
        try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(
                MResource.getIdByName(this, "raw", "country_code")), StandardCharsets.UTF_8)) {
            countries.addAll(Arrays.asList(new Gson().fromJson(reader, Country[].class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter wraps shown, so the list starts with every country.
        shown.addAll(countries);
        adapter = new ArrayAdapter<Country>(this, MResource.getIdByName(this, "layout", "item_countrycity"),
                MResource.getIdByName(this, "id", "country_name"), shown);
        ListView list = findViewById(MResource.getIdByName(this, "id", "countryRecycleView"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered shown list, not countries.
                Country country = shown.get(position);
                Intent data = new Intent();
                data.putExtra("name", country.name);
                data.putExtra("en", country.en);
                data.putExtra("code", country.code);
                // Callers should check for result code 1; leaving through the back button sets no
                // result.
                setResult(1, data);
                finish();
            }
        });
        final EditText search = findViewById(MResource.getIdByName(this, "id", "country_search_edit"));
        final View delete = findViewById(MResource.getIdByName(this, "id", "country_search_delete"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter uses trimmed text, but the delete button follows the raw length, so
                // typing only spaces still shows it.
                filter(s.toString().trim());
                delete.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which restores the full list and hides
                // the button.
                search.setText("");
            }
        });
        findViewById(MResource.getIdByName(this, "id", "lin_country_code_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 按中文名、英文名或区号筛选
     */
    private void filter(String key) {
        // The Chinese name is matched exactly as typed, the English name ignores case, and the
        // code matches by prefix with "+" removed. For example, "+8" matches 86 and 852. An empty
        // key matches every entry.
        String lower = key.toLowerCase(Locale.ROOT);
        shown.clear();
        for (Country c : countries) {
            if (c.name.contains(key) || c.en.toLowerCase(Locale.ROOT).contains(lower)
                    || String.valueOf(c.code).startsWith(key.replace("+", ""))) {
                shown.add(c);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
